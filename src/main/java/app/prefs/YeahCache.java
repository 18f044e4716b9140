/*
 * Stores a list of YeahWriteBean items as Gson JSON under one preferences key and keeps the
 * decoded list in memory after the first read. getList loads it lazily, while addItem and setList
 * change that list and commit the whole JSON again.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.albevex.cityquan.bean.YeahWriteBean;

import java.util.ArrayList;

public class YeahCache {

    private static YeahCache instance;

    private Context context;
    private SharedPreferences prefs;
    private Gson gson;

    private ArrayList<YeahWriteBean> list;

    private YeahCache(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("yeah_keys", Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    public static synchronized YeahCache getInstance(Context context) {
        if (instance == null) {
            instance = new YeahCache(context);
        }
        return instance;
    }


    /**
     * Returns the cached list object itself, so a caller's edits change the memory copy but reach
     * storage only through addItem or setList.
     */
    public ArrayList<YeahWriteBean> getList() {
        if (this.list != null) {
            return this.list;
        }
        String s = prefs.getString("key_yeah_list", null);
        if (s == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = gson.fromJson(s, new TypeToken<ArrayList<YeahWriteBean>>(){}.getType());
        }
        return this.list;
    }


    public void addItem(YeahWriteBean bean) {
        ArrayList<YeahWriteBean> list = this.getList();
        list.add(bean);
        // The whole list is serialized again on each add, so the cost grows with list size.
        prefs.edit().putString("key_yeah_list", gson.toJson(list)).commit();
    }


    /**
     * Keeps the caller's list object as the cache and rewrites the stored JSON from it.
     */
    public void setList(ArrayList<YeahWriteBean> list) {
        this.list = list;
        prefs.edit().putString("key_yeah_list", gson.toJson(this.list)).commit();
    }
}
