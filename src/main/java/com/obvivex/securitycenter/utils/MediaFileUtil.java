/*
 * Hands a picture or video to a viewer app. The path is matched against the DATA column of the
 * MediaStore table picked by category, and the row id found becomes the content URI sent in an
 * ACTION_VIEW intent with a read grant.
 */
package com.obvivex.securitycenter.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.obvivex.securitycenter.clean.controler.FileCategoryHelper;

public class MediaFileUtil {
    private static final String TAG = "MediaFileUtil";

    /**
     * Opens a picture or video in a viewer app. The file is handed over by its MediaStore content
     * URI, looked up by path, since file:// URIs can't leave the app.
     */
    public static void browserFile(Context context, String filePath, FileCategoryHelper.FileCategory category) {
        // Every category except Video is looked up in the image table.
        boolean isVideo = category == FileCategoryHelper.FileCategory.Video;
        Uri base = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = findContentUri(context, base, filePath);
        // A path with no MediaStore row opens nothing; the miss is only logged.
        if (uri == null) {
            Log.e(TAG, "browserFile no media entry for " + filePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, isVideo ? "video/*" : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A context that is not an Activity has no task to start into, so NEW_TASK is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "browserFile " + e);
        }
    }

    private static Uri findContentUri(Context context, Uri base, String filePath) {
        // try-with-resources closes the cursor and skips closing when the query returns null. Only
        // the first matching row is used if a path has several.
        try (Cursor cursor = context.getContentResolver().query(base, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{filePath}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(base, cursor.getLong(0));
            }
        }
        return null;
    }
}
