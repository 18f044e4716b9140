package com.lorvotia.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the old API's JSON answers into beans of one class, field by field as the JSON names them. */
public class DataParser<T> {
    private final Class<T> cls;
    private final Gson gson = new Gson();
    private final List<String> group = new ArrayList<String>();

    public DataParser(Class<T> cls) {
        this.cls = cls;
    }

    /** The whole answer as one bean, or null when it is no JSON object. */
    public T getData(String json) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /** The rows of the array under key, one bean each; none when the answer holds no such array. */
    public List<T> getData(String json, String key) {
        List<T> list = new ArrayList<T>();
        try {
            JSONArray rows = new JSONObject(json).getJSONArray(key);
            for (int i = 0; i < rows.length(); i++) {
                list.add(gson.fromJson(rows.getJSONObject(i).toString(), cls));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The modules of column_model.php, a list per group ({"data":[{"name":..,"forums":[..]}]}); the groups' names are
     * then in getGroup(), in the same order.
     */
    public List<List<T>> getModules(String json) {
        List<List<T>> modules = new ArrayList<List<T>>();
        group.clear();
        try {
            JSONArray groups = new JSONObject(json).getJSONArray("data");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                group.add(g.getString("name"));
                modules.add(getData(g.toString(), "forums"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            modules.clear();
            group.clear();
        }
        return modules;
    }

    public List<String> getGroup() {
        return group;
    }
}
