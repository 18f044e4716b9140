package com.lorvotia.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The old client's local database: home tabs, the headline list and pictures kept offline, and signed-in users. */
class DBOpenHelper extends SQLiteOpenHelper {

    DBOpenHelper(Context context) {
        super(context.getApplicationContext(), "lorvotia.db", null, 1);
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
