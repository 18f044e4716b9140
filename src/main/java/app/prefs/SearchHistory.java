/*
 * Keeps recent search terms per type as one comma-joined string in the search_keys preferences,
 * newest first. addKey prepends new terms and moves repeated ones to the front. getKeyList splits
 * the string back into a list, and removeKey drops a type's whole history.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.albevex.cityquan.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchHistory {
    private Context context;
    private SharedPreferences prefs;
    private static SearchHistory instance;

    public static synchronized SearchHistory getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistory(context);
        }
        return instance;
    }

    private SearchHistory(Context context){
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("search_keys", Context.MODE_PRIVATE);
    }

    private String readValue(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Example: with "b,a" stored, addKey("a") gives "a,b" and addKey("c") gives "c,b,a"; a term
     * that is already first leaves storage untouched.
     */
    public void addKey(String key, String type) {
        String value = readValue(type);
        ArrayList<String> keys = getKeyList(type);
        if (keys.contains(key) == false) {
            SharedPreferences.Editor editor = prefs.edit();
            String sValue ;
            if (StringUtils.isBlankOrNull(value)) {
                sValue = key;
            } else {
                sValue = key + "," + value;
            }
            editor.putString(type, sValue);
            editor.apply();
        } else {
            // An index of 0 means the term is already first, so nothing is rewritten.
            if (keys.indexOf(key) > 0) {
                keys.remove(key);
                keys.add(0,key);
                SharedPreferences.Editor editor = prefs.edit();
                String s = TextUtils.join(",", keys);
                editor.putString(type, s);
                editor.apply();
            }
        }
    }

    /**
     * Removes the entire stored string for this type, not a single term.
     */
    public void removeKey(String type) {
        prefs.edit().remove(type).apply();
    }

    public ArrayList<String> getKeyList(String type) {
        String value = readValue(type);
        if (StringUtils.isBlankOrNull(value)) {
            return new ArrayList<String>();
        }
        // Terms are not escaped, so a key containing a comma is read back as separate terms.
        String[] strings = value.split(",");
        return new ArrayList<String>(Arrays.asList(strings));
    }
}
