package com.lorvotia.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorvotia.bean.PublicBean;

import java.util.ArrayList;
import java.util.List;

/** The headline list kept offline, shown before the network answers. */
public class HomeTopService {
    private final DBOpenHelper helper;

    public HomeTopService(Context context) {
        helper = DBOpenHelper.get(context);
    }

    public List<PublicBean> selectData() {
        List<PublicBean> list = new ArrayList<PublicBean>();
        Cursor c = helper.getReadableDatabase().query("hometop",
                new String[]{"tid", "views", "subject", "author", "dateline"}, null, null, null, null, "_id");
        while (c.moveToNext()) {
            PublicBean pb = new PublicBean();
            pb.setTid(c.getString(0));
            pb.setViews(c.getString(1));
            pb.setSubject(c.getString(2));
            pb.setAuthor(c.getString(3));
            pb.setDateline(c.getString(4));
            list.add(pb);
        }
        c.close();
        return list;
    }

    public void removeData() {
        helper.getWritableDatabase().delete("hometop", null, null);
    }

    public void insertData(List<PublicBean> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (PublicBean pb : list) {
            ContentValues values = new ContentValues();
            values.put("tid", pb.getTid());
            values.put("views", pb.getViews());
            values.put("subject", pb.getSubject());
            values.put("author", pb.getAuthor());
            values.put("dateline", pb.getDateline());
            db.insert("hometop", null, values);
        }
    }
}
