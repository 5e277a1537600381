/*
 * Stores wallpapers in a local SQLite table keyed by image id, with each row holding the whole
 * object as Gson JSON. Writes go through the single-item insert, which looks up the id first and
 * then updates or inserts. Reads rebuild objects from the JSON column. Every public method gets
 * the database from the shared helper and closes it before returning, and the synchronized methods
 * run one at a time on each instance.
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

import static com.gartelin.screen.wallpaper.db.WallpaperTodaySQLiteHelper.IMG_ID;
import static com.gartelin.screen.wallpaper.db.WallpaperTodaySQLiteHelper.JSON;
import static com.gartelin.screen.wallpaper.db.WallpaperTodaySQLiteHelper.NAME;

public class WallpaperTodayDao {
    private static final String TAG = "_NowDao";
    private WallpaperTodaySQLiteHelper sqLiteHelper;
    private Gson gson;

    public WallpaperTodayDao(Context context) {
        sqLiteHelper = WallpaperTodaySQLiteHelper.getInstance(context);
        // Pretty printing stores the JSON with indentation and line breaks. Disabling HTML
        // escaping keeps characters such as < > & = literal instead of unicode escapes, and
        // reading back parses either form.
        gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    }

    /**
     * Skips null or empty lists. Each element goes through the single-item insert, so each one
     * opens and closes the database on its own.
     */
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
        // A row exists only if the cursor is non-null, open and has a first row. The check is
        // needed because the image id column is unique, so a second plain insert of the same id
        // would be rejected.
        boolean isExisted = zkWallpaperCursor != null
                && !zkWallpaperCursor.isClosed()
                && zkWallpaperCursor.moveToFirst();

        if (zkWallpaperCursor != null) {
            zkWallpaperCursor.close();
        }

        ContentValues values = new ContentValues();
        putValues(wallpaper, values);
        // Example: an id already stored is updated in place and keeps its _id, so the log shows 1
        // row changed. A new id is inserted and the log shows its new row id.
        if (isExisted) {
            Log.d(TAG, "update " + db.update(NAME, values, IMG_ID + " = ?", new String[]{wallpaper.getImgId()}));
        } else {
            Log.d(TAG, "insert " + db.insert(NAME, null, values));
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
        // A null projection returns all columns in table order, which the fixed column index in
        // getWallpaper depends on.
        Cursor cursor = db.query(NAME, null, null, null, null, null, null);
        // Walks the cursor from its last row back to its first, so the list comes out in the
        // reverse of the query's order.
        if (cursor != null && cursor.moveToLast()) {
            do {
                list.add(getWallpaper(cursor));
            } while (cursor.moveToPrevious());
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        Log.d(TAG, "queryAll Wallpapers " + list.size());
        return list;
    }

    private Wallpaper getWallpaper(Cursor cursor) {
        // Index 2 is the JSON column, because the table is created as _id, image id, JSON.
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
        int deletedRows = database.delete(NAME , IMG_ID + " = ?", new String[]{wallpaper.getImgId()});
        Log.d(TAG, "delete imgId " + wallpaper.getImgId() + ", result " + deletedRows);
        database.close();
    }

    public synchronized void deleteAll() {
        SQLiteDatabase database = sqLiteHelper.getWritableDatabase();
        int delete = database.delete(NAME, null, null);
        // Clearing sqlite_sequence resets the autoincrement counter, so the next insert starts _id
        // at 1 again.
        database.execSQL("DELETE FROM sqlite_sequence");
        Log.d(TAG, "deleteAll " + delete);
        database.close();
    }
}
