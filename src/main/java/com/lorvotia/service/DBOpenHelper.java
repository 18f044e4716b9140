package com.lorvotia.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The old client's local database: home tabs, the headline list and pictures kept offline, and signed-in users. One
 * open helper serves every store of the application.
 */
class DBOpenHelper extends SQLiteOpenHelper {
    private static DBOpenHelper instance;
    private final Context app;

    private DBOpenHelper(Context app) {
        super(app, "lorvotia.db", null, 1);
        this.app = app;
    }

    static synchronized DBOpenHelper get(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tab (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT)");
        db.execSQL("CREATE TABLE hometop (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, views TEXT, subject TEXT,"
                + " author TEXT, dateline TEXT)");
        db.execSQL("CREATE TABLE ad (_id INTEGER PRIMARY KEY AUTOINCREMENT, tid TEXT, title TEXT, views TEXT, bitmap BLOB)");
        db.execSQL("CREATE TABLE user (username TEXT PRIMARY KEY, uid TEXT, hashvalue TEXT, status TEXT, sinatoken TEXT,"
                + " qqtoken TEXT, qqopenid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
