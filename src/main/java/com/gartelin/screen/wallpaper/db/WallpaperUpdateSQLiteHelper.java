/*
 * Opens the update wallpapers database file through one shared helper instance. It creates a table
 * with an autoincrement _id, a unique image id and a JSON column. The table name matches the today
 * store's, but the two tables live in separate files, so their rows never mix.
 */
package com.gartelin.screen.wallpaper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WallpaperUpdateSQLiteHelper extends SQLiteOpenHelper {
    static final String NAME = "_list_bean";
    static final String IMG_ID = "_img_id";
    static final String JSON = "_json";

    private WallpaperUpdateSQLiteHelper(Context context) {
        super(context, "up_wallpapers.db", null, 1);
    }

    private static WallpaperUpdateSQLiteHelper INSTANCE;
    /**
     * Lazily builds the single instance with double-checked locking. Contexts passed on later
     * calls are ignored.
     */
    static WallpaperUpdateSQLiteHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (WallpaperUpdateSQLiteHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WallpaperUpdateSQLiteHelper(context);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + NAME + " " + "(_id integer primary key autoincrement,"
                + IMG_ID + " varchar unique" + " , "
                + JSON+ " varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
