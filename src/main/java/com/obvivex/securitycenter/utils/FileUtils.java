/*
 * Provides file deletion, app-icon lookup, total-RAM reading and file-name parsing. Deletion is
 * mutually recursive: cleanDirectory passes each child to forceDelete, and forceDelete empties a
 * subdirectory through cleanDirectory before it removes the path. That path is then deleted
 * directly or through SdUtils, using an SD-card Uri read from PrefsCleanUtil. Icon lookup starts
 * in getAppIcon, which chooses APK-file or installed-package loading by the path suffix. Both
 * loaders use the PackageManager from BaseApplication. The MIME constants group document, zip and
 * APK types.
 */
package com.obvivex.securitycenter.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.securitycenter.base.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

public class FileUtils {
    /**
     * Resolved once at class load from the primary external storage directory, so it and
     * CFG_PATH_SDCARD_DIR keep that value for the life of the process.
     */
    private static final String CFG_PATH_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String DB_NAME = "clean_classify_new.db";
    public static final String DOWNLOAD_PDIR = "cleanmaster";
    /**
     * Built as the storage root, then the platform separator, then DOWNLOAD_PDIR.
     */
    public static final String CFG_PATH_SDCARD_DIR = CFG_PATH_SDCARD + File.separator + DOWNLOAD_PDIR;

    /**
     * A missing path or a plain file returns without error, while a null listing throws. Children
     * go through forceDelete before this directory is deleted, because File.delete removes only
     * empty directories.
     */
    public static void cleanDirectory(File directory) throws IOException {
        if (!directory.exists()) {
            return;
        }

        if (!directory.isDirectory()) {
            return;
        }

        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Failed to list contents of " + directory);
        }

        for (File file : files) {
            forceDelete(file);
        }
        directory.delete();
    }

    /**
     * Directories are emptied recursively before the path is deleted. Paths containing "sdcard1"
     * are deleted directly, and every other path goes through the SD-card Uri saved under
     * "clean_sd_uri"; without a saved Uri an IOException is thrown.
     */
    public static void forceDelete(File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(file);
        }

        // This is a plain substring test on the whole path, so any path containing "sdcard1", e.g.
        // "/storage/sdcard1/a.txt", is deleted directly.
        if(file.getPath().contains("sdcard1")) {
            file.delete();
        }else{
            // 其余文件通过已授权的 SD 卡 Uri 删除
            String sdUri = PrefsCleanUtil.getInstance().getString("clean_sd_uri");
            if (TextUtils.isEmpty(sdUri)){
                throw new IOException("No SD card Uri saved to delete " + file);
            }
            Uri uri = Uri.parse(sdUri);
            SdUtils.deleteFiles(file,uri,BaseApplication.curContext);
        }
    }

    /**
     * 获取apk文件的图标
     *
     * @param apkPath
     * @return
     */
    public static Drawable getApkIconFromPath(Context context, String apkPath) {
        PackageManager pm = BaseApplication.getPm();
        // getPackageArchiveInfo parses an APK file that need not be installed; a file it cannot
        // parse gives null, and this method then returns null.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        // 必须设置如下两个参数
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Archive-parsed ApplicationInfo has no source paths, and loadIcon reads resources
            // from sourceDir/publicSourceDir, so both are pointed at the APK file.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(BaseApplication.getPm());
            } catch (Error e) {
                Log.i("zuoyuan", "FileUtils---getApkIconFromPath  " + e.toString());
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取软件图标
     *
     * @param path
     * @return
     */
    public static Drawable getAppIcon(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            // The suffix test is case-sensitive. "/sdcard/x.apk" loads from the file, while
            // "com.example.app" or "X.APK" is looked up as a package name.
            if (path.endsWith(".apk")) {
                return getApkIconFromPath(context, path);
            } else {
                return getAppIconFromPackageName(context, path);
            }
        }
        return null;
    }

    /**
     * 获取软件图标
     *
     * @param packageName
     * @return
     */
    public static Drawable getAppIconFromPackageName(Context context,
                                                     String packageName) {
        try {
            PackageManager pm = BaseApplication.getPm();
            ApplicationInfo info = pm.getApplicationInfo(packageName,
                    0);
            return info.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取总的内存
     *
     * @return
     */
    public static long getTotalMemory() {
        long phoneTotalMemory = 0;
        try {
            /** 系统内存文件路径 */
            String path = "/proc/meminfo";
            String firstLine = null;
            int totalKb = 0;
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // "MemTotal:  3875120 kB" splits on whitespace runs into ["MemTotal:", "3875120",
            // "kB"], so index 1 is the kB count, giving 3875120 × 1024 = 3968122880 bytes.
            firstLine = bufferedReader.readLine().split("\\s+")[1];
            totalKb = Integer.valueOf(firstLine).intValue();
            bufferedReader.close();
            phoneTotalMemory = totalKb;
            Log.d("rocket", "内存总大小：" + phoneTotalMemory);
            /** 系统内存单位是KB，转化为B */
            phoneTotalMemory = phoneTotalMemory * 1024;
        } catch (IOException e) {

        }
        // Stays 0 when reading fails, whereas MemoryUtils.getTotalMemory returns -1 in that case.
        return phoneTotalMemory;
    }

    public static String getExtension(String filePath) {
        // Only the last dot counts: "a.tar.gz" gives "gz", "readme" gives "" and "a." gives "".
        int lastPos = filePath.lastIndexOf(".");
        return lastPos == -1 ? "" : filePath.substring(lastPos + 1, filePath.length());
    }

    /**
     * MIME types counted as documents, kept in a public static set built by an anonymous HashSet
     * initializer; callers can change its contents.
     */
    public static HashSet<String> sDocMimeTypesSet = new HashSet<String>() {{
        add("text/html");
        add("text/plain");
        add("application/pdf");
        add("application/msword");
        add("application/vnd.ms-excel");
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }};

    public static String sZipFileMimeType = "application/zip";

    public static String sApkMimeType = "application/vnd.android.package-archive";

    // java common method
    public static String getFileName(File file) {
        // A null file returns null rather than throwing.
        if (file == null) {
            return null;
        }
        return getFileName(file.getPath());
    }

    public static String getFileName(String filePath) {
        // Null, empty or whitespace-only input is returned unchanged.
        if (isSpace(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        // "/sdcard/Download/a.txt" gives "a.txt", and a path with no separator is returned whole.
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    public static boolean isSpace(String s) {
        return s == null || s.trim().length() == 0;
    }

}
