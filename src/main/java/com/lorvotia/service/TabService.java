package com.lorvotia.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvotia.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/** The home tabs last fetched, in their order, so the next start shows them at once. */
public class TabService {
    private final DBOpenHelper helper;

    public TabService(Context context) {
        helper = DBOpenHelper.get(context);
    }

    public List<TabBean> findAllInfo() {
        List<TabBean> tabs = new ArrayList<TabBean>();
        Cursor c = helper.getReadableDatabase().query("tab", new String[]{"id", "name"}, null, null, null, null, "_id");
        while (c.moveToNext()) {
            TabBean tb = new TabBean();
            tb.setId(c.getString(0));
            tb.setName(c.getString(1));
            tabs.add(tb);
        }
        c.close();
        return tabs;
    }

    public void deleteData() {
        helper.getWritableDatabase().delete("tab", null, null);
    }

    public void insertData(List<TabBean> tabs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (TabBean tb : tabs) {
            ContentValues values = new ContentValues();
            values.put("id", tb.getId());
            values.put("name", tb.getName());
            db.insert("tab", null, values);
        }
    }
}
