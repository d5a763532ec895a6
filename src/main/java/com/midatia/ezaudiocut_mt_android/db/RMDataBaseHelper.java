/*
 * Owns the SQLite file ezaudiocutmt.db and creates the audio and clip tables in it. getInstance
 * returns one shared helper for the process. createDBifNeed builds the file and tables ahead of
 * time when the file is missing. DATABASE_PATH is shared static state and must be set before any
 * constructor runs, because the constructor passes it to the superclass.
 */
package com.midatia.ezaudiocut_mt_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.File;
import java.sql.SQLException;

import com.j256.ormlite.support.ConnectionSource;

import com.j256.ormlite.table.TableUtils;

public class RMDataBaseHelper extends OrmLiteSqliteOpenHelper {
    public static final int DATABASE_VERSION = 1;                             //数据库的版本号
    /**
     * Built lazily by getInstance and then reused by both DAOs.
     */
    private static RMDataBaseHelper instance;
    private static String DATABASE_NAME = "ezaudiocutmt.db";
    private static String    DATABASE_PATH = null;

    /**
     * Recomputes the path on every call but builds the helper only once. The second null check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static RMDataBaseHelper getInstance(Context context) {
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        if (instance == null) {
            synchronized (RMDataBaseHelper.class) {                      //加锁，防止多个线程创建多个 Helper 实例
                if (instance == null) {
                    instance = new RMDataBaseHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Only when the file is absent does it create the file, run onCreate through a temporary
     * helper and close the handle. An existing file is left untouched.
     */
    public static void createDBifNeed(Context context){
        if( DATABASE_PATH == null)
        DATABASE_PATH  = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
        File  dbFile = new File(DATABASE_PATH);
        if(!dbFile.exists()){
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            RMDataBaseHelper dbHelper = new RMDataBaseHelper(context);
            dbHelper.onCreate(db);
            db.setVersion(DATABASE_VERSION);
            db.close();
        }
    }

    /**
     * Passes the static DATABASE_PATH to super, so getInstance or createDBifNeed has to set it
     * before this runs.
     */
    public RMDataBaseHelper(Context context) {
        super(context, DATABASE_PATH, null, DATABASE_VERSION);
    }

    /**
     * Both tables are created in one try block, so if the first createTable throws, the clip table
     * is not created either.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, RMAudioListModel.class); //创建表
            TableUtils.createTable(connectionSource, RMClipListModel.class); //创建表
        } catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * Empty, so a later change to either model's columns is not applied to a database file that
     * already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }
}
