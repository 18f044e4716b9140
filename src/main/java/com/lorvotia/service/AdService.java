package com.lorvotia.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorvotia.bean.AdBitmapBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The headline pictures kept offline, each with its image as PNG. */
public class AdService {
    private final DBOpenHelper helper;

    public AdService(Context context) {
        helper = DBOpenHelper.get(context);
    }

    public List<AdBitmapBean> findAllInfo() {
        List<AdBitmapBean> list = new ArrayList<AdBitmapBean>();
        Cursor c = helper.getReadableDatabase().query("ad", new String[]{"tid", "title", "views", "bitmap"},
                null, null, null, null, "_id");
        while (c.moveToNext()) {
            AdBitmapBean ab = new AdBitmapBean();
            ab.setTid(c.getString(0));
            ab.setTitle(c.getString(1));
            ab.setViews(c.getString(2));
            byte[] png = c.getBlob(3);
            ab.setBitmap(png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length));
            list.add(ab);
        }
        c.close();
        return list;
    }

    public void deleteData() {
        helper.getWritableDatabase().delete("ad", null, null);
    }

    public void insertData(List<AdBitmapBean> list) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (AdBitmapBean ab : list) {
            ContentValues values = new ContentValues();
            values.put("tid", ab.getTid());
            values.put("title", ab.getTitle());
            values.put("views", ab.getViews());
            if (ab.getBitmap() != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ab.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
                values.put("bitmap", png.toByteArray());
            }
            db.insert("ad", null, values);
        }
    }
}
