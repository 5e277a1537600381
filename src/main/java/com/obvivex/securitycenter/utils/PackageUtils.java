package com.obvivex.securitycenter.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    /**
     * Opens the system uninstall screen for the package. The removal itself is reported later by
     * the PACKAGE_REMOVED broadcast.
     */
    public static void uninstallNormal(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        // Needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "uninstallNormal " + packageName + " " + e);
        }
    }
}
