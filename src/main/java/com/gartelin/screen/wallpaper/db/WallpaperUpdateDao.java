/*
 * Keeps a second wallpaper table in its own database file, with the same layout and the same
 * insert, read and delete logic as the today store. Rows again hold Gson JSON keyed by image id.
 * queryAll returns rows in the cursor's forward order. deleteAllAndInsert replaces content by
 * either emptying the table or dropping as many rows as there are new wallpapers, then running the
 * list insert.
 */
package com.gartelin.screen.wallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.gartelin.screen.lockscreen.bean.Wallpaper;

import java.util.ArrayList;
import java.util.List;

import static com.gartelin.screen.wallpaper.db.WallpaperUpdateSQLiteHelper.IMG_ID;
import static com.gartelin.screen.wallpaper.db.WallpaperUpdateSQLiteHelper.JSON;
import static com.gartelin.screen.wallpaper.db.WallpaperUpdateSQLiteHelper.NAME;

public class WallpaperUpdateDao {
    private static final String TAG = "_UpDao";
    private WallpaperUpdateSQLiteHelper sqLiteHelper;
    private Gson gson;

    public WallpaperUpdateDao(Context context) {
        sqLiteHelper = WallpaperUpdateSQLiteHelper.getInstance(context);
        // Stored JSON is indented, and HTML-sensitive characters stay unescaped.
        gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    }

    public void insert(List<Wallpaper> wallpapers) {
        if (wallpapers == null || wallpapers.isEmpty()) {
            return;
        }
        for ( Wallpaper wallpaper : wallpapers) {
            insert(wallpaper);
        }
    }

    /**
     * 插入一条数据库图集
     */
    public synchronized void insert(Wallpaper wallpaper) {
        if (wallpaper == null) {
            return;
        }
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        //查询是否存在图集
        Cursor zkWallpaperCursor = db.query(NAME,
                new String[]{IMG_ID},
                IMG_ID + " = ?",
                new String[]{wallpaper.getImgId()},
                null, null, null);
        // Checks for the row before writing because the image id column is unique, so a second
        // plain insert of the same id would be rejected. An existing row is updated instead and
        // keeps its _id.
        boolean isExisted = zkWallpaperCursor != null
                && !zkWallpaperCursor.isClosed()
                && zkWallpaperCursor.moveToFirst();

        if (zkWallpaperCursor != null) {
            zkWallpaperCursor.close();
        }

        ContentValues values = new ContentValues();
        putValues(wallpaper, values);
        if (isExisted) {
            Log.d(TAG, "update " + db.update(NAME, values, IMG_ID + " = ?", new String[]{wallpaper.getImgId()}) +
                    ", wallpaper " + wallpaper.getImgId());
        } else {
            Log.d(TAG, "insert " + db.insert(NAME, null, values) + ", wallpaper " + wallpaper.getImgId());
        }
        db.close();
    }

    private void putValues(Wallpaper wallpaper, ContentValues values) {
        values.put(IMG_ID, wallpaper.getImgId());
        values.put(JSON, gson.toJson(wallpaper));
    }

    /**
     * 取出图集
     */
    public synchronized List<Wallpaper> queryAll() {
        List<Wallpaper> list = new ArrayList<>();
        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
        Cursor cursor = db.query(NAME, null, null, null, null, null, null);
        // Forward walk: the list follows the query's row order, unlike the reverse walk in the
        // today store.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                list.add(getWallpaper(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        Log.d(TAG, "queryAll Wallpapers " + list.size());
        return list;
    }

    private Wallpaper getWallpaper(Cursor cursor) {
        // Index 2 is the JSON column, given the _id, image id, JSON layout and the null
        // projection.
        String tempJson = cursor.getString(2);
        Wallpaper wallpaper = gson.fromJson(tempJson, Wallpaper.class);
        Log.d(TAG, "getZkWallpaper " + wallpaper);
        return wallpaper;
    }

    public synchronized void delete(Wallpaper wallpaper) {
        if (wallpaper == null) {
            return;
        }
        SQLiteDatabase database = sqLiteHelper.getWritableDatabase();
        int deletedRows = database.delete(NAME, IMG_ID + " = ?", new String[]{wallpaper.getImgId()});
        Log.d(TAG, "delete imgId " + wallpaper.getImgId() + ", result " + deletedRows);
        database.close();
    }

    /**
     * With isClear true, every row is deleted and the autoincrement counter is reset before the
     * insert. With isClear false and a non-empty list, rows are removed one by one in cursor
     * order, stopping once as many rows as the list holds are gone. Example: 5 stored rows and 3
     * new wallpapers remove the first 3 rows read, leaving 2, and then the 3 are inserted.
     */
    public synchronized void deleteAllAndInsert(boolean isClear, List<Wallpaper> wallpapers) {
        if (isClear) {
            SQLiteDatabase database = sqLiteHelper.getWritableDatabase();
            int delete = database.delete(NAME, null, null);
            database.execSQL("DELETE FROM sqlite_sequence");
            Log.d(TAG, "deleteAll " + delete);
            database.close();
        } else {
            // With isClear false and a null or empty list, the method returns without deleting or
            // inserting anything.
            if (wallpapers == null || wallpapers.isEmpty()) {
                return;
            }
            int count = 0;
            SQLiteDatabase db = sqLiteHelper.getWritableDatabase();
            Cursor cursor = db.query(NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each row is decoded from JSON and deleted through delete, which matches on
                    // its image id.
                    delete(getWallpaper(cursor));
                    count++;
                } while (cursor.moveToNext() && count < wallpapers.size());
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        // Runs after both branches. With isClear true and a null or empty list, the list insert
        // returns without doing anything.
        insert(wallpapers);
    }
}
