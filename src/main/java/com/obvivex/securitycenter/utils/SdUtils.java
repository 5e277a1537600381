package com.obvivex.securitycenter.utils;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class SdUtils {

    /**
     * Deletes a file on removable storage through the granted tree URI of the volume root. The
     * path "/storage/<volume>/a/b" is walked as a/b under that tree. Returns false when the file
     * is not found there or can't be deleted.
     */
    public static boolean deleteFiles(File file, Uri treeUri, Context context) {
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        String[] segments = file.getAbsolutePath().split("/");
        // Segments 0 to 2 are "", "storage" and the volume name.
        for (int i = 3; i < segments.length && document != null; i++) {
            document = document.findFile(segments[i]);
        }
        return document != null && document.delete();
    }
}
