/*
 * Defines the local_projects schema and creates that table the first time projects.db is opened;
 * localDB_CUDR builds this helper at version 1 and does all reads and writes through it.
 */
package com.fennovan.fennovan_v1.localDB_operator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class localDB_manager extends SQLiteOpenHelper {

    /**
     * AUTOINCREMENT keeps deleted ids from being reused. The Date column gets numeric affinity in
     * SQLite, so the yyyy-MM-dd HH:mm:ss text written by localDB_CUDR stays stored as text.
     */
    public static final String CREATE_local_projects  =
            "create table local_projects(  " +
                    "id integer primary key autoincrement,  " +
                    "objectid TEXT ,  "    +
                    "username TEXT,  " +
                    "uid TEXT,  " +
                    "model TEXT,  " +
                    "themecolor TEXT,  " +
                    "islocking integer,  " +
                    "isstar integer,  " +
                    "latestdate Date,  " +
                    "doctitle TEXT,  " +
                    "isdead integer,  " +
                    "tmpcode TEXT,  " +
                    "type TEXT);"        ;


    public localDB_manager( Context context,String name, SQLiteDatabase.CursorFactory factory,  int version) {
        super(context, name, factory, version);
    }


    /* 安卓 */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase)
    {
        // Runs only when the database file does not exist yet, not on every open.
        sqLiteDatabase.execSQL(CREATE_local_projects);
    }




    // 暂不处理版本升级
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
