/*
 * Gathers cleanable items for a cleaner as lists of OnelevelGarbageInfo: stray .apk archives,
 * per-app cache and log folders, log files listed by the media store, folders left by uninstalled
 * apps, and running processes with their memory use. QueryAPkFile, getAppCache, getSystemGarbage
 * and getResidual each return a list headed by an entry holding only the garbage type, then one
 * entry per item, often with SecondlevelGarbageInfo children naming files or document URIs.
 * getAppCache picks a document-tree scan or a plain File walk by API level, and getResidual pairs
 * a shell listing of the storage root with a path database. All scans report sizes through the
 * static scanFileListener, null-checked before each call.
 */
package com.obvivex.securitycenter.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.bean.APPPath;
import com.obvivex.securitycenter.bean.AppInfo;
import com.obvivex.securitycenter.bean.AppMemoryInfo;
import com.obvivex.securitycenter.bean.GarbageType;
import com.obvivex.securitycenter.bean.OnelevelGarbageInfo;
import com.obvivex.securitycenter.bean.SecondlevelGarbageInfo;
import com.obvivex.securitycenter.clean.controler.DocumentAppUtils;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * Instances hold the context and package manager given at construction, while the listener and
 * static methods such as getTaskInfos24 and getDirSize work without an instance.
 */
public class QueryFileUtil {

    private static String TAG = "QueryFileUtil";
    /**
     * Read by QueryAPkFile for install checks and description strings, by getSystemGarbage for the
     * media query and strings, and by getRunningGarbage for the process scans; getAppCache uses
     * BaseApplication.curContext instead.
     */
    private Context mContext;
    /**
     * Package manager from BaseApplication, used by QueryAPkFile to parse archives and load their
     * labels; getAppCache fetches its own from BaseApplication.getPm() rather than reading this
     * field.
     */
    private PackageManager mPackageManager;

    /**
     * One listener shared by every instance and every scan method; it keeps whatever the caller
     * last assigned, so two scans running at once report into the same listener. Every call site
     * tests it for null, so scans also run with no listener set.
     */
    public static ScanFileListener scanFileListener;

    /**
     * With a null context neither field is assigned and both stay null; otherwise the package
     * manager comes from BaseApplication rather than from the given context.
     */
    public QueryFileUtil(Context context) {
        if (context != null) {
            this.mContext = context;
            mPackageManager = BaseApplication.getPm();
        }
    }

    /**
     * Builds memory entries for running app processes, used by getRunningGarbage on API 20 to 23.
     * It first collects one AppMemoryInfo per qualifying process, then turns each into a
     * TYPE_MEMORY entry with its PSS in bytes, its pid and a label. Unlike the file scans, the
     * returned list has no header entry and may be empty.
     */
    private static List<OnelevelGarbageInfo> getTaskInfos(Context context) {
        List<OnelevelGarbageInfo> secondInfoList = new ArrayList<OnelevelGarbageInfo>();
        List<AppMemoryInfo> memoryInfos = new ArrayList<AppMemoryInfo>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // The process list comes from the AndroidProcesses library rather than ActivityManager; a
        // null or empty result ends the scan with an empty list.
        List<AndroidAppProcess> localList = AndroidProcesses.getRunningAppProcesses();
        if (localList == null || localList.isEmpty()) {
            return secondInfoList;
        }
        if (JLog.isDebug) {
            Log.i(TAG, "getTaskInfos24-localList:" + localList.size());
        }
        String processName = null;
        for (int i = 0; i < localList.size(); i++) {
            // Processes whose uid is below 10010 are skipped before their names are read, so only
            // uids from 10010 up reach the memory lookup.
            if (localList.get(i).uid < 10010) {
                continue;
            }
            processName = localList.get(i).name;

            //只取带子进程名的进程，截取出包名
            int colonIndex = processName.indexOf(":");
            // Only names with a colon after the first character are kept; for "com.example:push"
            // colonIndex is 11 and the stored name becomes "com.example". Names without a colon,
            // or starting with one, are left out, so processes without a suffix never appear here.
            if (colonIndex > 0) {
                String offProcessName = processName.substring(0, colonIndex);

                AppMemoryInfo mi = new AppMemoryInfo();
                mi.setName(offProcessName);
                mi.setId(localList.get(i).pid);
                mi.setUid(localList.get(i).uid);

                memoryInfos.add(mi);
            }
        }

        // The iterator is never null; this check only turns an empty candidate list into an early
        // empty result.
        Iterator<AppMemoryInfo> iterator = memoryInfos.iterator();
        if (iterator == null || !iterator.hasNext()) {
            return secondInfoList;
        }
        while (iterator.hasNext()) {
            AppMemoryInfo next = iterator.next();

            OnelevelGarbageInfo oneitem = new OnelevelGarbageInfo();
            final String name = next.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Any candidate whose name contains this fixed string is left out of the result.
            if (name.contains("com.adbird")) {
                continue;
            }

            // Memory is queried for just this one pid, so the returned array is read at index 0.
            android.os.Debug.MemoryInfo[] memoryInf = activityManager.getProcessMemoryInfo(new int[]{next.getId()});
            int memInfo = memoryInf[0].getTotalPss();
            long size = 0L;
            // getTotalPss is in kilobytes, so multiplying by 1024L yields bytes in long
            // arithmetic; 2048 kB becomes 2097152 bytes. A zero reading drops the process.
            if (memInfo != 0) {
                size = (memInfo * 1024L);
            } else {
                continue;
            }

            /***必须的字段***/
            oneitem.setAppPackageName(name);

            // contains compares through OnelevelGarbageInfo.equals while only the package name has
            // been set, so whether a second process of the same app is dropped here depends on how
            // that class defines equality.
            if (secondInfoList.contains(oneitem)) {
                continue;
            }

            /*已经被勾选*/
            oneitem.setAllchecked(true);

            oneitem.setPid(next.getId());
            oneitem.setTotalSize(size);
            // onIncreaseSize receives this process's bytes before the label lookup; the entry is
            // still added if that lookup fails.
            if (QueryFileUtil.scanFileListener !=null){
                QueryFileUtil.scanFileListener.onIncreaseSize(size);
            }

            // A package the manager cannot resolve leaves the label unset; the exception is
            // printed and the entry is kept.
            try {
                oneitem.setAppGarbageName(pm.getApplicationInfo(name, 0).loadLabel(pm).toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            oneitem.setGarbagetype(GarbageType.TYPE_MEMORY);
            oneitem.setAppPackageName(name);

            //建议清理
            oneitem.setDescp(BaseApplication.curContext.getString(R.string.recommend));

            if (!oneitem.isAllchecked()) {
                continue;
            }

            /*当没有扫描结束的时候*/
            if (QueryFileUtil.scanFileListener != null) {
                // onTotalSize receives the same per-process bytes as onIncreaseSize, not a running
                // total.
                QueryFileUtil.scanFileListener.onTotalSize(size);
            }

            // The result holds only memory entries, with no header element as in the file scans.
            secondInfoList.add(oneitem);
        }
        return secondInfoList;
    }

    /**
     * 扫描apk安装包
     */
    public List<OnelevelGarbageInfo> QueryAPkFile(int mthread) {
        // The returned list starts with a pre-checked TYPE_APK header that has no size, followed
        // by one entry per archive that passes every test below.
        List<OnelevelGarbageInfo> localArrayList = new ArrayList<OnelevelGarbageInfo>();
        OnelevelGarbageInfo group = new OnelevelGarbageInfo();
        group.setAllchecked(true);
        group.setGarbagetype(GarbageType.TYPE_APK);
        localArrayList.add(group);

        // Cursor columns are read by position, so index 0 is the file path and index 1 its size in
        // bytes; reordering this array breaks the getString(0) and getLong(1) calls.
        String[] localStrings = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};

        Uri localUri = MediaStore.Files.getContentUri("external");
        // The LIKE pattern matches ".apk" anywhere in the path, so "/sdcard/a.apk" and also
        // "/sdcard/a.apk.bak" come back; the archive parser below drops files it cannot read as a
        // package. A null cursor skips the scan and returns only the header.
        Cursor apkCursor = BaseApplication.curContext.getContentResolver().query(localUri, localStrings, "_data like ?",
                new String[]{"%.apk%"},
                null);
        // Read once before the loop; when no SD card is reported, no row passes the path test
        // below and only the header is returned.
        boolean haveSdcard = AppUtil.haveSDCard();
        if (apkCursor != null) {
            // Root of external storage, matched below as a substring of each archive path.
            String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if (JLog.isDebug) {
                Log.i(TAG, "QueryAPkFile=localCursor2.getCount():" + apkCursor.getCount());
            }
            
            while (apkCursor.moveToNext()) {
                String apkPath = apkCursor.getString(0);
                long size = apkCursor.getLong(1);
                File file = new File(apkPath);
                // Media store rows can outlive their files, so paths missing on disk are skipped,
                // as are rows reporting zero bytes.
                if (!file.exists()) {
                    continue;
                }
                if (size == 0) {
                    continue;
                }
                Log.i(TAG, "QueryAPkFile-str1=" + apkPath);
                OnelevelGarbageInfo apkInfo = new OnelevelGarbageInfo();
                apkInfo.setAllchecked(false);
                apkInfo.setGarbagetype(GarbageType.TYPE_APK);
                apkInfo.setTotalSize(size);
                apkInfo.setGarbageCatalog(apkPath);

                // Paths are kept when they contain the storage root, "sdcard0" or "sdcard1"; for
                // "/storage/emulated/0/Download/a.apk" with root "/storage/emulated/0" the first
                // test matches. Rows failing this test are dropped without any listener call.
                if (haveSdcard && (apkPath.contains(sdcardPath) || apkPath.contains("sdcard0")|| apkPath.contains("sdcard1"))) {

                    PackageManager localPackageManager = this.mPackageManager;
                    // Parses the archive's manifest; a null result means the file is not a
                    // readable package and the row is dropped.
                    PackageInfo localPackageInfo = localPackageManager.getPackageArchiveInfo(apkPath,
                            PackageManager.GET_ACTIVITIES);
                    if (localPackageInfo == null) {
                        continue;
                    }
                    // Pointing both source directories at the archive lets getApplicationLabel
                    // load the label from the archive's own resources, since this ApplicationInfo
                    // does not describe an installed app.
                    localPackageInfo.applicationInfo.sourceDir = apkPath;
                    localPackageInfo.applicationInfo.publicSourceDir = apkPath;

                    apkInfo.setAppPackageName(localPackageInfo.packageName);
                    apkInfo.setVerionName(localPackageInfo.versionName);
                    apkInfo.setVerionCode(localPackageInfo.versionCode);

                    final String appLabel = this.mPackageManager.getApplicationLabel(localPackageInfo.applicationInfo)
                            .toString();

                    apkInfo.setAppGarbageName(appLabel);

                    // Three outcomes follow: installed with AppManagerCenter.appIsNeedUpate true,
                    // installed otherwise, or not installed. Each sets a description from a string
                    // resource plus versionName, but only the middle one adds the entry to the
                    // result.
                    if (AppUtil.isAppInstalled(mContext, localPackageInfo.packageName)) {
                        /**
                         * 已安装：判断安装包是否比已安装的版本新
                         */
                        if (AppManagerCenter.appIsNeedUpate(localPackageInfo.packageName, localPackageInfo.versionCode)) {
                            //"(新版本)"
                            apkInfo.setDescp(mContext.getString(R.string.clean_apk_file_newversion)+localPackageInfo.versionName);
                            apkInfo.setAllchecked(false);
                        } else {
                            //(已安装)
                            apkInfo.setDescp(mContext.getString(R.string.clean_apk_file_install)+localPackageInfo.versionName);
                            apkInfo.setAllchecked(true);
                            //调用更新进度
                            if (QueryFileUtil.scanFileListener !=null){
                                // Only archives reaching this branch are reported: onIncreaseSize
                                // and onTotalSize both get the archive size, and scanFile gets its
                                // path.
                                QueryFileUtil.scanFileListener.onIncreaseSize(size);
                                QueryFileUtil.scanFileListener.scanFile(apkPath);
                            }
                            if (QueryFileUtil.scanFileListener !=null){
                                QueryFileUtil.scanFileListener.onTotalSize(size);
                            }
                            
                            // The only place apkInfo joins the result, checked by default; entries
                            // from the newer-version and not-installed branches are built but not
                            // returned.
                            localArrayList.add(apkInfo);
                        }
                    } else {
                        //(未安装)
                        apkInfo.setDescp(mContext.getString(R.string.clean_apk_file_uninstall)+localPackageInfo.versionName);
                        apkInfo.setAllchecked(false);
                    }
                }
            }
            // The cursor is opened and closed within this method, after the loop has read every
            // row.
            apkCursor.close();
        }
        return localArrayList;
    }


    /**
     * Walks a DocumentFile tree depth first, logging each visited node's name and URI; it descends
     * only into subdirectories, collects nothing and returns nothing. Recursion depth equals the
     * folder nesting depth.
     */
    void getFiles(DocumentFile documentFile) {
        Log.e(TAG, "getDocumentFile 文件目录:" + documentFile.getName() + " ,documentFile.getUri()=" + documentFile.getUri());
        // A non-directory argument is only logged.
        if (documentFile.isDirectory()) {
            DocumentFile[] files = documentFile.listFiles();
            for (DocumentFile file : files) {
                if (file.isDirectory()) {
                    getFiles(file);
                }
            }
        }
    }

    /**
     * 扫描应用的缓存垃圾文件
     *
     * @return
     */
    public List<OnelevelGarbageInfo> getAppCache(int type) {
        // The list begins with a pre-checked TYPE_CACHE header; every later entry is one app whose
        // scanned size is positive, with its files or folder URIs as children.
        List<OnelevelGarbageInfo> result = new ArrayList<>();
        List<SecondlevelGarbageInfo> cacheList = new ArrayList<>();
        ContentResolver contentResolver = BaseApplication.curContext.getContentResolver();

        OnelevelGarbageInfo firstCataCache = new OnelevelGarbageInfo();
        firstCataCache.setGarbagetype(GarbageType.TYPE_CACHE);
        firstCataCache.setAllchecked(true);  //默认全选
        result.add(firstCataCache);

        // External storage root, the base for the fixed folder paths below; many per-package
        // blocks skip the whole app when it is null.
        File localFile = Environment.getExternalStorageDirectory();
        // This app's own external cache directory; it only serves to derive dataDirPath, and a
        // null value leaves dataDirPath empty.
        File ownCacheDir = BaseApplication.curContext.getExternalCacheDir(); //内部存储/Android/data/包名/cache
        String dataDirPath = "";
        String ownCachePath = "";
        if (ownCacheDir != null) {
            ownCachePath = ownCacheDir.getPath();
        }

        if (!TextUtils.isEmpty(ownCachePath)) {
            // Cuts the last two path segments off this app's own external cache dir to reach the
            // shared data directory. Example: "/storage/emulated/0/Android/data/com.example/cache"
            // has its last separator before "cache"; searching again from just before it finds the
            // separator before "com.example", so dataDirPath becomes
            // "/storage/emulated/0/Android/data". When no external cache dir exists, dataDirPath stays
            // "" and every path built from it below starts at "/<package>".
            dataDirPath = ownCachePath.substring(0, ownCachePath.lastIndexOf(File.separator, (ownCachePath.lastIndexOf(File.separator) - 1))); //截取到data目录  -> /storage/emulated/0/Android/data
        }

        if (JLog.isDebug) {
            JLog.i(TAG, "getAppCache data目录path result1= " + dataDirPath + " ,安全中心= " + ownCachePath);
        }

        // Three strategies by release: from API 33 only folders granted through the document tree
        // are sized; on API 30 to 32 the Android/data tree is read through document URIs; below
        // API 30 plain File paths are walked. The first two return from inside their branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Only apps returned by DocumentAppUtils.getGrantedAppList are examined on this
                // release, and the per-package special folders used further down are not read; an
                // empty list leaves only the header in the result.
                List<AppInfo> appInfoList = DocumentAppUtils.getGrantedAppList(BaseApplication.curContext, false);
                if (appInfoList.isEmpty()) {
                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache  appInfoList.isEmpty()");
                    }
                    return result;
                }
                for (AppInfo appInfo : appInfoList) {
                    // Each app entry gets its own list, so cleaning one app touches only its files.
                    cacheList = new ArrayList<>();
                    // Entries whose stored URI string FileUriUtils.isEffectiveCachePath rejects
                    // are skipped before any entry is built.
                    if (!FileUriUtils.isEffectiveCachePath(appInfo.getUri())) continue;
                    Uri parse = Uri.parse(appInfo.getUri());
                    if (parse == null) continue;

                    OnelevelGarbageInfo appCacheFiless = new OnelevelGarbageInfo();
                    appCacheFiless.setAppPackageName(appInfo.getPackName());
                    appCacheFiless.setGarbagetype(GarbageType.TYPE_CACHE);
                    appCacheFiless.setAppGarbageName(BaseApplication.curContext.getString(R.string.rubbish_app_cache));
                    appCacheFiless.setAllchecked(true);
                    //推荐清理
                    appCacheFiless.setDescp(BaseApplication.curContext.getString(R.string.recommend));

                    // Turns the granted tree URI into the document URI of the tree's root
                    // document, which is what gets scanned and stored below.
                    Uri buildDocumentUri = DocumentsContract.buildDocumentUriUsingTree(parse,
                            DocumentsContract.getTreeDocumentId(parse));
                    if (buildDocumentUri == null) continue;
                    // A URI already containing FileUriUtils.getFilesSuffix() is skipped, and one
                    // lacking getCacheSuffix() gets it appended as plain text, so every scanned
                    // URI contains the cache suffix.
                    if (buildDocumentUri.toString().contains(FileUriUtils.getFilesSuffix())) continue;
                    if (!buildDocumentUri.toString().contains(FileUriUtils.getCacheSuffix())) {
                        buildDocumentUri = Uri.parse(buildDocumentUri + FileUriUtils.getCacheSuffix());
                    }

                    // Size of everything under the URI as computed by
                    // FileUriUtils.scanTarget33AboveFile; zero or negative sizes skip the app
                    // without any listener call.
                    long size33 = FileUriUtils.scanTarget33AboveFile(contentResolver, buildDocumentUri);
                    JLog.i(TAG, "getAppCache 33 size= " + size33);

                    if (size33 <= 0) continue;
                    // One child per app holding the folder URI as a whole, so this branch lists
                    // the folder rather than its single files.
                    SecondlevelGarbageInfo cacheFile = new SecondlevelGarbageInfo();
                    cacheFile.setGarbageSize(size33);
                    cacheFile.setFileUri(buildDocumentUri);
                    cacheList.add(cacheFile);


                    // appTotalSize starts at 0 for each app and receives only size33, so the entry
                    // total equals the scanned size and is always positive here, which makes the
                    // check below always pass.
                    long appTotalSize = 0L;
                    appCacheFiless.setSubGarbages(cacheList);

                    appTotalSize = appTotalSize + size33;
                    appCacheFiless.setTotalSize(appTotalSize);
                    if (appCacheFiless.getTotalSize() > 0) {
                        result.add(appCacheFiless);
                    }

                    // This branch calls onIncreaseSize only, never onTotalSize or scanFile.
                    if (QueryFileUtil.scanFileListener != null) {
                        QueryFileUtil.scanFileListener.onIncreaseSize(appTotalSize);
                    }
                }

                // Returning here keeps the API 30 to 32 and pre-30 logic from running on API 33
                // and above.
                return result;
            }

            // Maps package names, used below as packageName, to their document URIs under
            // Android/data; a null or empty map, or a false FileUriUtils.isGrant, returns only the
            // header.
            HashMap<String, Uri> androidDataPathUris = FileUriUtils.getAndroidDataUri(contentResolver);
            if (androidDataPathUris == null || androidDataPathUris.isEmpty() || !FileUriUtils.isGrant(BaseApplication.curContext)) {
                return result;
            }

            //cache
            for (Map.Entry<String, Uri> item : androidDataPathUris.entrySet()) {
                // Each app entry gets its own list, so cleaning one app touches only its files.
                cacheList = new ArrayList<>();
                // The app's cache folder URI; when FileUriUtils cannot provide one the app is
                // skipped entirely, including its special folders below.
                Uri androidDataCacheUri = FileUriUtils.getAndroidDataCacheUri(contentResolver, item.getValue());
                if (androidDataCacheUri == null) {
                    continue;
                }
                // Pre-checked with a generic cache label; this branch never replaces it with the
                // app's own label, unlike the pre-30 branch.
                OnelevelGarbageInfo appCacheFiless = new OnelevelGarbageInfo();

                /***必须的字段***/
                appCacheFiless.setAppPackageName(item.getKey());
                appCacheFiless.setGarbagetype(GarbageType.TYPE_CACHE);
                appCacheFiless.setAppGarbageName(BaseApplication.curContext.getString(R.string.rubbish_app_cache));

                appCacheFiless.setAllchecked(true);

                //推荐清理
                appCacheFiless.setDescp(BaseApplication.curContext.getString(R.string.recommend));

                // Both helper paths start from dataDirPath; for "/storage/emulated/0/Android/data"
                // and "com.example", android_data ends in "com.example/files" and childPath in
                // "com.example". They only serve as the first argument of
                // FileUriUtils.isDocUriExists, while the scans themselves use document URIs built
                // from item.getValue().
                String packageName = item.getKey();
                String android_data = getDataDirFilePath(dataDirPath, packageName);
                String childPath = getDataDirPath(dataDirPath, packageName);

                // Running size for this app; each matching block below adds its folders, and the
                // app's own cache folder is added last.
                long appTotalSize = 0L;

                //微信
                if ("com.tencent.mm".equals(packageName)) {
                    // This and the following blocks that test localFile read fixed folders under
                    // the external storage root with getDirSize, which appends one child per file
                    // to cacheList. A null root makes continue skip the app entirely, including
                    // its own cache folder scan and the listener call at the end of the loop.
                    if (localFile == null) {
                        continue;
                    }

                    //3微信内部日志文件夹xlog:/Tencent/MicroMsg/xlog
                    String xlogPath = localFile.getAbsolutePath() + "/Tencent/MicroMsg/xlog";
                    long xlogFolderSize = getDirSize(new File(xlogPath), cacheList);
                    appTotalSize = appTotalSize + xlogFolderSize;

                    //4更新缓存文件夹: /Tencent/MicroMsg/CheckResUpdate
                    String updateResPath = localFile.getAbsolutePath() + "/Tencent/MicroMsg/CheckResUpdate";
                    long updateResFolderSize = getDirSize(new File(updateResPath), cacheList);
                    appTotalSize = appTotalSize + updateResFolderSize;

                    //5待下载资源文件夹: /Tencent/MicroMsg/sns_ad_landingpages
                    String waitResPath = localFile.getAbsolutePath() + "/Tencent/MicroMsg/sns_ad_landingpages";
                    long waitResFolderSize = getDirSize(new File(waitResPath), cacheList);
                    appTotalSize = appTotalSize + waitResFolderSize;
                }

                //QQ
                if ("com.tencent.mobileqq".equals(packageName)) {
                    // Two folders directly off the storage root are summed, both as plain File
                    // walks rather than document URIs.
                    if (localFile == null) {
                        continue;
                    }
                    String qqCacheFolderPath = localFile.getAbsolutePath()
                            + "/Tencent/QWallet";
                    long qqCacheFolderSize = getDirSize(new File(qqCacheFolderPath), cacheList);
                    appTotalSize = appTotalSize + qqCacheFolderSize;
                    String qqCacheFolderPath2 = localFile.getAbsolutePath()
                            + "/mfcache";
                    long qqCacheFolderSize2 = getDirSize(new File(qqCacheFolderPath2), cacheList);
                    appTotalSize = appTotalSize + qqCacheFolderSize2;
                }

                //网易云音乐
                if ("com.netease.cloudmusic".equals(packageName)) {
                    // A single image cache folder under the storage root.
                    if (localFile == null) {
                        continue;
                    }

                    String netEaseCacheFolderPath = localFile.getAbsolutePath() + "/netease/cloudmusic/Cache/ImageCache";
                    long netEaseCacheFolderSize = getDirSize(new File(netEaseCacheFolderPath), cacheList);
                    appTotalSize = appTotalSize + netEaseCacheFolderSize;
                }

                //搜狗输入法 /sogou/.news /sogou/thumb /sogou/sga/.theme_net /sogou/.hotexp
                if ("com.sohu.inputmethod.sogou".equals(packageName)) {
                    // Four folders under one top-level directory of the storage root are summed in
                    // order.
                    if (localFile == null) {
                        continue;
                    }
                    String sogouFolderPath = localFile.getAbsolutePath()
                            + "/sogou/.news";
                    long sogouFolderSize = getDirSize(new File(sogouFolderPath), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize;

                    String sogouFolderPath2 = localFile.getAbsolutePath()
                            + "/sogou/thumb";
                    long sogouFolderSize2 = getDirSize(new File(sogouFolderPath2), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize2;

                    String sogouFolderPath3 = localFile.getAbsolutePath()
                            + "/sogou/sga/.theme_net";
                    long sogouFolderSize3 = getDirSize(new File(sogouFolderPath3), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize3;

                    String sogouFolderPath4 = localFile.getAbsolutePath()
                            + "/sogou/.hotexp";
                    long sogouFolderSize4 = getDirSize(new File(sogouFolderPath4), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize4;
                }

                //墨迹天气 /moji
                if ("com.moji.mjweather".equals(packageName)) {
                    // Six folders under one top-level directory are summed: cache, avatar, crash,
                    // scene, splash and download subfolders.
                    if (localFile == null) {
                        continue;
                    }
                    String mojiCacheFolderPath = localFile.getAbsolutePath()
                            + "/moji/cache";
                    long mojiCacheFolderSize = getDirSize(new File(mojiCacheFolderPath), cacheList);
                    appTotalSize = appTotalSize + mojiCacheFolderSize;


                    String mojiAvatarFolderPath = localFile.getAbsolutePath()
                            + "/moji/avatar";
                    long mojiAvatarFolderSize = getDirSize(new File(mojiAvatarFolderPath), cacheList);
                    appTotalSize = appTotalSize + mojiAvatarFolderSize;


                    String mojiCrashFolderPath = localFile.getAbsolutePath()
                            + "/moji/crash";
                    long mojiCrashFolderSize = getDirSize(new File(mojiCrashFolderPath), cacheList);
                    appTotalSize = appTotalSize + mojiCrashFolderSize;

                    String mojiScenePath = localFile.getAbsolutePath()
                            + "/moji/scene";
                    long mojiSceneSize = getDirSize(new File(mojiScenePath), cacheList);
                    appTotalSize = appTotalSize + mojiSceneSize;

                    String mojiSplashPath = localFile.getAbsolutePath()
                            + "/moji/splash";
                    long mojiSplashSize = getDirSize(new File(mojiSplashPath), cacheList);
                    appTotalSize = appTotalSize + mojiSplashSize;

                    String mojiDownload = localFile.getAbsolutePath()
                            + "/moji/mojiDownload";
                    long mojiDownloadSize = getDirSize(new File(mojiDownload), cacheList);
                    appTotalSize = appTotalSize + mojiDownloadSize;
                }

                //PPTV聚力  /pptv/.vast_ad
                if ("com.pplive.androidphone".equals(packageName)) {
                    // One hidden folder under the storage root.
                    if (localFile == null) {
                        continue;
                    }
                    String pptvFolderPath = localFile.getAbsolutePath() + "/pptv/.vast_ad";
                    long pptvFolderSize = getDirSize(new File(pptvFolderPath), cacheList);
                    appTotalSize = appTotalSize + pptvFolderSize;
                }

                //360
                if ("com.qihoo.cleandroid_cn".equals(packageName)) {

                    // One deeply nested folder under the storage root.
                    String qihoo360CleanPath1 = localFile.getAbsolutePath() +
                            "/360/splashsdk/com.qihoo.cleandroid_cn/cache_v0/file_cache";    // --可删
                    long qihoo360CleanPath1Size = getDirSize(new File(qihoo360CleanPath1), cacheList);
                    appTotalSize = appTotalSize + qihoo360CleanPath1Size;
                }

                //应用宝  /Tencent/tassistant/mediaCache /Tencent/tassistant/cloudkit
                if ("com.tencent.android.qqdownloader".equals(packageName)) {
                    // Here a null or missing storage root only skips these two folders instead of
                    // the whole app, so the app's own cache folder is still scanned.
                    if (localFile != null && localFile.exists()) {
                        String folder1Path1 = localFile.getAbsolutePath() + "/Tencent/tassistant/mediaCache";
                        long folder1Size1 = getDirSize(new File(folder1Path1), cacheList);
                        appTotalSize = appTotalSize + folder1Size1;

                        String folder2Path1 = localFile.getAbsolutePath() + "/Tencent/tassistant/cloudkit";
                        long folder2Size1 = getDirSize(new File(folder2Path1), cacheList);
                        appTotalSize = appTotalSize + folder2Size1;
                    }
                }

                //QQ浏览器;
                if ("com.tencent.mtt".equals(packageName)) {
                    // Concatenating a StringBuilder with a String uses its toString, so the path
                    // is the storage root, a top-level folder, a separator and ".cache", as in
                    // "<root>/<folder>/.cache".
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("QQBrowser")
                            .append(File.separator);
                    String browserCachePath = builder + ".cache";
                    long browserCacheSize = getDirSize(new File(browserCachePath), cacheList);
                    appTotalSize = appTotalSize + browserCacheSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--QQ浏览器" + "builder=" + builder);
                    }
                }

                //酷狗音乐 ; /kugou/.ads  /kugou/.splash/  /kugou/fanxing/   /kugou/.discovery/   /kugou/mv/down_c/
                if ("com.kugou.android".equals(packageName)) {
                    // The shared prefix ends with a separator, so the five suffixes appended
                    // below, including the two-level "mv/down_c", form paths such as
                    // "<root>/<folder>/.ads".
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("kugou")
                            .append(File.separator);
                    String kugouAdsPath = builder + ".ads";
                    long kugouAdsSize = getDirSize(new File(kugouAdsPath), cacheList);
                    appTotalSize = appTotalSize + kugouAdsSize;

                    String kugouSplasPath = builder + ".splash";
                    long kugouSplashSize = getDirSize(new File(kugouSplasPath), cacheList);
                    appTotalSize = appTotalSize + kugouSplashSize;

                    String kugouFanxingPath = builder + "fanxing";
                    long kugouFanxingSize = getDirSize(new File(kugouFanxingPath), cacheList);
                    appTotalSize = appTotalSize + kugouFanxingSize;


                    String kugouDiscoveryPath = builder + ".discovery";
                    long kugouDiscoverySize = getDirSize(new File(kugouDiscoveryPath), cacheList);
                    appTotalSize = appTotalSize + kugouDiscoverySize;

                    String kugouMvDownPath = builder + "mv/down_c";
                    long kugouMvDownSize = getDirSize(new File(kugouMvDownPath), cacheList);
                    appTotalSize = appTotalSize + kugouMvDownSize;
                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--酷狗音乐" + "builder=" + builder);
                    }
                }

                //优酷; /youku/cacheData/
                if ("com.youku.phone".equals(packageName)) {
                    // One cacheData folder under a top-level directory of the storage root.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("youku")
                            .append(File.separator);
                    String youkuCacheDataPath = builder + "cacheData";
                    long youkuCacheDataSize = getDirSize(new File(youkuCacheDataPath), cacheList);
                    appTotalSize = appTotalSize + youkuCacheDataSize;
                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--优酷" + "builder=" + builder);
                    }
                }
                //WiFi万能钥匙
                if ("com.snda.wifilocating".equals(packageName)) {
                    // One splash folder under a top-level directory of the storage root.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("WifiMasterKey")
                            .append(File.separator);
                    String splashPath = builder + "splash";
                    long splashSize = getDirSize(new File(splashPath), cacheList);
                    appTotalSize = appTotalSize + splashSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--WiFi万能钥匙" + "builder=" + builder);
                    }
                }
                //免费小说大全
                if ("com.aikan".equals(packageName)) {
                    // One cover folder under a hidden top-level directory; the variable named
                    // splashSize holds this folder's bytes.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append(".ishugui")
                            .append(File.separator);
                    String coverPath = builder + "cover";
                    long splashSize = getDirSize(new File(coverPath), cacheList);
                    appTotalSize = appTotalSize + splashSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--免费小说大全" + "builder=" + builder);
                    }
                }
                //360影视
                if ("com.qihoo.video".equals(packageName)) {
                    // One imageCache folder under a top-level directory of the storage root.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("360Video")
                            .append(File.separator);
                    String imageCachePath = builder + "imageCache";
                    long imageCacheSize = getDirSize(new File(imageCachePath), cacheList);
                    appTotalSize = appTotalSize + imageCacheSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--WiFi万能钥匙" + "builder=" + builder);
                    }
                }
                //酷我音乐
                if ("cn.kuwo.player".equals(packageName)) {
                    // No other block matches the same package, so this first debug line always
                    // logs a size of 0, since no folder has been read yet.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("KuwoMusic")
                            .append(File.separator);
                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--酷我音乐" + "builder=" + builder + " ,fileSize=" + appTotalSize);
                    }
                    // Five folders, some two levels down such as ".data/net_skin", are summed; the
                    // second debug line then shows the total so far.
                    String imageCachePath = builder + ".fresco/image_cache";
                    long imageCacheSize = getDirSize(new File(imageCachePath), cacheList);
                    appTotalSize = appTotalSize + imageCacheSize;

                    String picturePath = builder + "picture";
                    long pictureSize = getDirSize(new File(picturePath), cacheList);
                    appTotalSize = appTotalSize + pictureSize;

                    String netSkinPath = builder + ".data/net_skin";
                    long netSkinSize = getDirSize(new File(netSkinPath), cacheList);
                    appTotalSize = appTotalSize + netSkinSize;

                    String shieldCachePath = builder + ".data/shield_cache";
                    long shieldCacheSize = getDirSize(new File(shieldCachePath), cacheList);
                    appTotalSize = appTotalSize + shieldCacheSize;

                    String settingPath = builder + ".setting";
                    long settingSize = getDirSize(new File(settingPath), cacheList);
                    appTotalSize = appTotalSize + settingSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--酷我音乐" + " ,fileSize=" + appTotalSize);
                    }
                }
                //中华万年历
                if ("cn.etouch.ecalendar".equals(packageName)) {
                    // Two nested folders under a hidden subfolder of one top-level directory are
                    // summed.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("etouch")
                            .append(File.separator);

                    String threadExitIconPath = builder + ".ecalendar/exitpage/.icon";
                    long threadExitIconSize = getDirSize(new File(threadExitIconPath), cacheList);
                    appTotalSize = appTotalSize + threadExitIconSize;

                    String tempFolderPath = builder + ".ecalendar/.temp";
                    long tempFolderSize = getDirSize(new File(tempFolderPath), cacheList);
                    appTotalSize = appTotalSize + tempFolderSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--中华万年历" + "builder=" + builder);
                    }
                }
                //cainiao  /cainiao
                if ("com.cainiao.wireless".equals(packageName)) {
                    // Mixes both methods: one storage-root folder through getDirSize, then two
                    // folders under the app's Android/data files folder through document URIs. If
                    // the files-folder check fails, continue drops the app, including the bytes
                    // and children already found in the storage-root folder.
                    if (localFile == null) {
                        continue;
                    }
                    String cainiaoPath = localFile.getAbsolutePath() +
                            File.separator +
                            "cainiao" + File.separator;
                    String folder1Path = cainiaoPath + "images";
                    long folder1Size = getDirSize(new File(folder1Path), cacheList);
                    appTotalSize = appTotalSize + folder1Size;

                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data , packageName + "/files") ){
                        continue;
                    }
                    // This prefix starts with a separator, so the relative paths handed to
                    // buildDocUri here are "/files/tnetlogs" and "/files/logs".
                    StringBuilder builder = new StringBuilder();
                    builder.append(File.separator);
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tnetlogs" , packageName + "/files/" + "tnetlogs")) {

                        // FileUriUtils.scanGarbageInfo yields one child for the whole folder,
                        // whose getGarbageSize is added to the app total; it runs only after the
                        // existence check for that same folder.
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tnetlogs"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/logs" , packageName + "/files/" + "logs")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(

                                contentResolver, FileUriUtils
                                        .buildDocUri(item.getValue(), builder + "/logs"));
                        cacheList.add(secondItem);
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                    }


                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--菜鸟裹裹" + "builder=" + builder);
                    }
                }

                //美团   /sw_cache     /pushlog       /sdklog
                if ("com.sankuai.meituan".equals(packageName)) {
                    // From here the blocks use the Android/data document tree only. Blocks of this
                    // shape first require the files folder through FileUriUtils.isDocUriExists and
                    // otherwise skip the app entirely, then add one child per existing subfolder,
                    // passing buildDocUri a relative path such as "files/sw_cache".
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data, packageName + "/files")) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/sw_cache", packageName + "/files/" + "sw_cache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils.
                                buildDocUri(item.getValue(), builder + "/sw_cache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/pushlog", packageName + "/files/" + "pushlog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils.
                                buildDocUri(item.getValue(), builder + "/pushlog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/sdklog", packageName + "/files/" + "sdklog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/sdklog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                //搜狐视频   /pushlog         /sdklog
                if ("com.sohu.sohuvideo".equals(packageName)) {
                    // Same shape: files folder required, then two subfolders checked and added one
                    // by one.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data, packageName + "/files")) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/pushlog", packageName + "/files/" + "pushlog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/pushlog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/sdklog", packageName + "/files/" + "sdklog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/sdklog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                //KUAIKAN   /files/tbslog         /files/KuaiKan/txvodcache    /fresco-cache     /picasso-cache
                if ("com.kuaikan.comic".equals(packageName)) {
                    // Same shape with four subfolders, three of them nested one level deeper under
                    // a common folder.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data, packageName + "/files")) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/KuaiKan/txvodcache", packageName + "/files/" + "KuaiKan/txvodcache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/KuaiKan/txvodcache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/KuaiKan/fresco-cache", packageName + "/files/" + "KuaiKan/fresco-cache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/KuaiKan/fresco-cache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/KuaiKan/picasso-cache", packageName + "/files/" + "KuaiKan/picasso-cache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/KuaiKan/picasso-cache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                // /mipushlog         /offline/live_inapp/res/static/image/logo/      /bytedance/
                if ("com.ss.android.ugc.live".equals(packageName)) {
                    // Same shape with three subfolders, one of them six levels below files.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data, packageName + "/files")) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/mipushlog", packageName + "/files/" + "mipushlog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/mipushlog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/offline/live_inapp/res/static/image/logo", packageName + "/files/" + "offline/live_inapp/res/static/image/logo")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/offline/live_inapp/res/static/image/logo"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/bytedance", packageName + "/files/" + "bytedance")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/bytedance"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                //饿了么 ；/tbslog             /logs/         /tnetlogs/
                if ("me.ele".equals(packageName)) {
                    // Same shape with three log subfolders.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data, packageName + "/files")) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/logs", packageName + "/files/" + "logs")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/logs"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tnetlogs", packageName + "/files/" + "tnetlogs")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tnetlogs"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
//                天猫；  /AVFSCache                          /tnetlogs
                if ("com.tmall.wireless".equals(packageName)) {
                    // Same shape with two subfolders.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data, packageName + "/files")) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/AVFSCache", packageName + "/files/" + "AVFSCache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/AVFSCache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tnetlogs", packageName + "/files/" + "tnetlogs")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tnetlogs"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                //今日头条 ；/splashCache
                if ("com.ss.android.article.news".equals(packageName)) {
                    // The required folder here is the package folder itself (childPath), and its
                    // one subfolder lies directly in it, so buildDocUri gets "splashCache" with no
                    // "files/" prefix.
                    if (!FileUriUtils.isDocUriExists(contentResolver, childPath, packageName)) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, childPath + "/splashCache", packageName + "/splashCache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), "splashCache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                //腾讯视频 。 files/ 日志
                if ("com.tencent.qqlive".equals(packageName)) {
                    // Same files-gated shape with six subfolders, including hidden ones such as
                    // ".webapp" and ".tab".
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (!FileUriUtils.isDocUriExists(contentResolver, android_data, packageName + "/files")) {
                        continue;
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/ad", packageName + "/files/" + "ad")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/ad"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/.webapp", packageName + "/files/" + ".webapp")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/.webapp"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/.tab", packageName + "/files/" + ".tab")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/.tab"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/p_image", packageName + "/files/" + "p_image")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/p_image"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/cache", packageName + "/files/" + "cache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/cache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/log", packageName + "/files/" + "log")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/log"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                //qq音乐  /tbslog  -ext/cache
                if ("com.tencent.qqmusic".equals(packageName)) {
                    // No files-folder gate: each subfolder is checked on its own. The second is
                    // "-ext/cache", checked under childPath and passed to buildDocUri as a path
                    // relative to the package URI.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, childPath + "/-ext/cache", packageName + "/-ext/" + "cache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), "-ext/cache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }


                    // This null test comes after the two document scans, so a null storage root
                    // discards their results along with the whole app.
                    if (localFile == null) {
                        continue;
                    }
                    final String qqMusicPath = localFile.getAbsolutePath()
                            + File.separator
                            + "qqmusic"
                            + File.separator;
                    String allQQMusicPath = qqMusicPath + "network";
                    long qqmusiocSize = getDirSize(new File(allQQMusicPath), cacheList);
                    appTotalSize = appTotalSize + qqmusiocSize;
                }
//                京东   /tbslog             /image/
                if ("com.jingdong.app.mall".equals(packageName)) {
                    // No files-folder gate; two subfolders of files are each checked and added
                    // when present.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/image", packageName + "/files/" + "image")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/image"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
//               华为游戏中心 files/FestivalImage/   files/Data/
                if ("com.huawei.gamebox".equals(packageName)) {
                    // No gate; two subfolders of files are checked and added, then a debug log.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/FestivalImage", packageName + "/files/" + "FestivalImage")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/FestivalImage"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/Data", packageName + "/files/" + "Data")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/Data"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--华为游戏中心" + "builder=" + builder);
                    }
                }

//                猎豹清理大师 /Download        /logs/          /iconcache/
                if ("com.cleanmaster.mguard_cn".equals(packageName)) {
                    // No gate; three subfolders of files are checked and added.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/Download", packageName + "/files/" + "Download")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/Download"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/logs", packageName + "/files/" + "logs")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/logs"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/iconcache", packageName + "/files/" + "iconcache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/iconcache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
//                /cache/uil-images/
                if ("com.oppo.market".equals(packageName)) {
                    // No gate; one folder two levels below files.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/cache/uil-images", packageName + "/files/" + "cache/uil-images")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/cache/uil-images"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--oppo音乐" + "builder=" + builder);
                    }
                }
//                拼多多:              /tbslog/
                if ("com.xunmeng.pinduoduo".equals(packageName)) {
                    // No gate; one subfolder of files.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--拼多多" + "builder=" + builder);
                    }
                }
//                蘑菇街:              /tbslog/
                if ("com.mogujie".equals(packageName)) {
                    // No gate; one subfolder of files.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--蘑菇街" + "builder=" + builder);
                    }
                }
//                华为应用市场:          /FestivalImage/
                if ("com.huawei.appmarket".equals(packageName)) {
                    // No gate; one subfolder of files.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/FestivalImage", packageName + "/files/" + "FestivalImage")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/FestivalImage"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
//               淘宝  /acds           /AVFScache            /logs
                if ("com.taobao.taobao".equals(packageName)) {
                    // No gate; three subfolders of files are checked and added.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/acds", packageName + "/files/" + "acds")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/acds"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/AVFScache", packageName + "/files/" + "AVFScache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/AVFScache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/logs", packageName + "/files/" + "logs")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/logs"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }
                //全民K歌 /opus/tmp_cache            /splash          /speedmeasure           /tbslog
                if ("com.tencent.karaoke".equals(packageName)) {
                    // No gate; four subfolders of files, one of them nested two levels.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/opus/tmp_cache", packageName + "/files/" + "opus/tmp_cache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/opus/tmp_cache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/splash", packageName + "/files/" + "splash")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/splash"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/speedmeasure", packageName + "/files/" + "speedmeasure")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/speedmeasure"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }

                // /MiPushLog   /splash   /speedmeasure   /tbslog
                if ("com.ss.android.article.video".equals(packageName)) {
                    // The debug line repeats the first existence check only for logging; four
                    // subfolders of files follow without a files gate.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (JLog.isDebug) {
                        Log.d(TAG, "getAppCache " + FileUriUtils
                                .isDocUriExists(contentResolver, android_data + "/MiPushLog", packageName + "/files/" + "MiPushLog"));
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/MiPushLog", packageName + "/files/" + "MiPushLog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/MiPushLog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/splash", packageName + "/files/" + "splash")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/splash"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/speedmeasure", packageName + "/files/" + "speedmeasure")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/speedmeasure"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }

                // /MiPushLog   /tbslog   /splashCache
                if ("com.lemon.faceu".equals(packageName)) {
                    // No gate; two subfolders of files and one folder directly in the package
                    // folder.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/MiPushLog", packageName + "/files/" + "MiPushLog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/MiPushLog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/tbslog", packageName + "/files/" + "tbslog")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/tbslog"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                    // splashCache sits directly under the package directory, not under files.
                    if (FileUriUtils.isDocUriExists(contentResolver, childPath + "/splashCache", packageName + "/splashCache")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), "splashCache"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }

                //百度作业帮
                if ("com.baidu.homework".equals(packageName)) {
                    // No gate; one subfolder of files.
                    StringBuilder builder = new StringBuilder();
                    builder.append("files");
                    if (FileUriUtils.isDocUriExists(contentResolver, android_data + "/awcn_strategy", packageName + "/files/" + "awcn_strategy")) {
                        SecondlevelGarbageInfo secondItem = FileUriUtils.scanGarbageInfo(contentResolver, FileUriUtils
                                .buildDocUri(item.getValue(), builder + "/awcn_strategy"));
                        appTotalSize = appTotalSize + secondItem.getGarbageSize();
                        cacheList.add(secondItem);
                    }
                }

                //应用自身的cache目录
                long cacheFileSize = FileUriUtils.scanFileForSize(contentResolver, androidDataCacheUri);
                // For every app reaching this point its own cache folder is added as a child, even
                // when FileUriUtils.scanFileForSize returns 0, so an entry can carry a zero-size
                // child next to its special folders.
                SecondlevelGarbageInfo cacheFile = new SecondlevelGarbageInfo();
                cacheFile.setGarbageSize(cacheFileSize);
                cacheFile.setFileUri(androidDataCacheUri);
                cacheList.add(cacheFile);


                appTotalSize = appTotalSize + cacheFileSize;

                // cacheList holds every child gathered above for this app only; the entry joins
                // the result only when the summed size is positive.
                appCacheFiless.setSubGarbages(cacheList);
                
                appCacheFiless.setTotalSize(appTotalSize);
                if (appCacheFiless.getTotalSize() > 0) {  
                    result.add(appCacheFiless);
                }

                // onIncreaseSize is called even when appTotalSize is 0 and the app was not added;
                // this branch never calls onTotalSize.
                if (QueryFileUtil.scanFileListener != null) {
                    QueryFileUtil.scanFileListener.onIncreaseSize(appTotalSize);
                }
            }

            // Returning here means the File-based walk below runs only before API 30.
            return result;
        }

        /***** 低于30 ***********/
        List<ApplicationInfo> localList = BaseApplication.getPm().getInstalledApplications(PackageManager.GET_META_DATA);
        // Every installed app is considered, using the package manager from BaseApplication; a
        // null list returns only the header.
        if (localList != null) {
            int appCount = localList.size();
            PackageManager localPackageManager = BaseApplication.getPm();
            // This app's own package, excluded from the scan below.
            String packagename = BaseApplication.curContext.getPackageName();
            if (JLog.isDebug) {
                JLog.i(TAG, "getAppCache=，根目录localFile=" + localFile.getAbsolutePath());
                JLog.i(TAG, "getAppCache=，builder1 : 应用cache 区");
            }
            for (int i = 0; i < appCount; i++) {
                // Each app entry gets its own list, so cleaning one app touches only its files.
                cacheList = new ArrayList<>();
                // Skips this app and any package containing "com.android" unless it also contains
                // "com.android.gallery3d"; for example "com.android.settings" is skipped while
                // "com.android.gallery3d" is scanned.
                ApplicationInfo ps = localList.get(i);

                //过滤系统应用
                if (packagename.equals(ps.packageName) || (ps.packageName.contains("com.android") && !ps.packageName.contains("com.android.gallery3d"))) {
                    continue;
                }

                // Running size for this app; its own cache folder is added after the per-package
                // blocks.
                long appTotalSize = 0L;

                // Path of the app's own cache folder, e.g.
                // "/storage/emulated/0/Android/data/com.example/cache"; with an empty dataDirPath
                // it becomes "/com.example/cache", which getDirSize counts as 0 when it is not a
                // directory.
                StringBuilder builder = new StringBuilder(dataDirPath)
                        .append(File.separator)
                        .append(ps.packageName)
                        .append(File.separator)
                        .append("cache");

                //微信
                if ("com.tencent.mm".equals(ps.packageName)) {
                    // The storage-root blocks here mirror the API 30 to 32 ones folder for folder;
                    // a null root again skips the whole app through continue.
                    if (localFile == null) {
                        continue;
                    }

                    //3微信内部日志文件夹xlog:/Tencent/MicroMsg/xlog
                    String xlogPath = localFile.getAbsolutePath() +
                            "/Tencent/MicroMsg/xlog";             //--可删
                    long xlogFolderSize = getDirSize(new File(xlogPath), cacheList);
                    appTotalSize = appTotalSize + xlogFolderSize;

                    //4更新缓存文件夹: /Tencent/MicroMsg/CheckResUpdate
                    String updateResPath = localFile.getAbsolutePath() +
                            "/Tencent/MicroMsg/CheckResUpdate";   //--可删
                    long updateResFolderSize = getDirSize(new File(updateResPath), cacheList);
                    appTotalSize = appTotalSize + updateResFolderSize;

                    //5待下载资源文件夹: /Tencent/MicroMsg/sns_ad_landingpages
                    String waitResPath = localFile.getAbsolutePath() +
                            "/Tencent/MicroMsg/sns_ad_landingpages";  //--可删
                    long waitResFolderSize = getDirSize(new File(waitResPath), cacheList);
                    appTotalSize = appTotalSize + waitResFolderSize;
                }

                //QQ
                if ("com.tencent.mobileqq".equals(ps.packageName)) {
                    // Two storage-root folders, walked with getDirSize.
                    if (localFile == null) {
                        continue;
                    }
                    String qqCacheFolderPath = localFile.getAbsolutePath()
                            + "/Tencent/QWallet";
                    long qqCacheFolderSize = getDirSize(new File(qqCacheFolderPath), cacheList);
                    appTotalSize = appTotalSize + qqCacheFolderSize;
                    String qqCacheFolderPath2 = localFile.getAbsolutePath()
                            + "/mfcache";
                    long qqCacheFolderSize2 = getDirSize(new File(qqCacheFolderPath2), cacheList);
                    appTotalSize = appTotalSize + qqCacheFolderSize2;
                }

                //网易云音乐
                if ("com.netease.cloudmusic".equals(ps.packageName)) {
                    // One image cache folder under the storage root.
                    if (localFile == null) {
                        continue;
                    }

                    String netEaseCacheFolderPath = localFile.getAbsolutePath() + "/netease/cloudmusic/Cache/ImageCache";
                    long netEaseCacheFolderSize = getDirSize(new File(netEaseCacheFolderPath), cacheList);
                    appTotalSize = appTotalSize + netEaseCacheFolderSize;
                }

                //搜狗输入法 /sogou/.news /sogou/thumb /sogou/sga/.theme_net /sogou/.hotexp
                if ("com.sohu.inputmethod.sogou".equals(ps.packageName)) {
                    // Four folders under one top-level directory, summed in order.
                    if (localFile == null) {
                        continue;
                    }
                    String sogouFolderPath = localFile.getAbsolutePath() //--可删
                            + "/sogou/.news";
                    long sogouFolderSize = getDirSize(new File(sogouFolderPath), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize;

                    String sogouFolderPath2 = localFile.getAbsolutePath() //--可删
                            + "/sogou/thumb";
                    long sogouFolderSize2 = getDirSize(new File(sogouFolderPath2), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize2;

                    String sogouFolderPath3 = localFile.getAbsolutePath() //--可删
                            + "/sogou/sga/.theme_net";
                    long sogouFolderSize3 = getDirSize(new File(sogouFolderPath3), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize3;

                    String sogouFolderPath4 = localFile.getAbsolutePath() //--可删
                            + "/sogou/.hotexp";
                    long sogouFolderSize4 = getDirSize(new File(sogouFolderPath4), cacheList);
                    appTotalSize = appTotalSize + sogouFolderSize4;
                }

                //墨迹天气 /moji
                if ("com.moji.mjweather".equals(ps.packageName)) {
                    // Six folders under one top-level directory, summed in order.
                    if (localFile == null) {
                        continue;
                    }
                    String mojiCacheFolderPath = localFile.getAbsolutePath() //--可删
                            + "/moji/cache";
                    long mojiCacheFolderSize = getDirSize(new File(mojiCacheFolderPath), cacheList);
                    appTotalSize = appTotalSize + mojiCacheFolderSize;


                    String mojiAvatarFolderPath = localFile.getAbsolutePath() //--可删
                            + "/moji/avatar";
                    long mojiAvatarFolderSize = getDirSize(new File(mojiAvatarFolderPath), cacheList);
                    appTotalSize = appTotalSize + mojiAvatarFolderSize;


                    String mojiCrashFolderPath = localFile.getAbsolutePath() //--可删
                            + "/moji/crash";
                    long mojiCrashFolderSize = getDirSize(new File(mojiCrashFolderPath), cacheList);
                    appTotalSize = appTotalSize + mojiCrashFolderSize;

                    String mojiScenePath = localFile.getAbsolutePath() //--可删
                            + "/moji/scene";
                    long mojiSceneSize = getDirSize(new File(mojiScenePath), cacheList);
                    appTotalSize = appTotalSize + mojiSceneSize;

                    String mojiSplashPath = localFile.getAbsolutePath() //--可删
                            + "/moji/splash";
                    long mojiSplashSize = getDirSize(new File(mojiSplashPath), cacheList);
                    appTotalSize = appTotalSize + mojiSplashSize;

                    String mojiDownload = localFile.getAbsolutePath()  //--可删
                            + "/moji/mojiDownload";
                    long mojiDownloadSize = getDirSize(new File(mojiDownload), cacheList);
                    appTotalSize = appTotalSize + mojiDownloadSize;
                }

                //PPTV聚力  /pptv/.vast_ad
                if ("com.pplive.androidphone".equals(ps.packageName)) {
                    // One hidden folder under the storage root.
                    if (localFile == null) {
                        continue;
                    }
                    String pptvFolderPath = localFile.getAbsolutePath() + "/pptv/.vast_ad"; //--可删
                    long pptvFolderSize = getDirSize(new File(pptvFolderPath), cacheList);
                    appTotalSize = appTotalSize + pptvFolderSize;
                }

                //360
                if ("com.qihoo.cleandroid_cn".equals(ps.packageName)) {

                    // One deeply nested folder under the storage root.
                    String qihoo360CleanPath1 = localFile.getAbsolutePath() +
                            "/360/splashsdk/com.qihoo.cleandroid_cn/cache_v0/file_cache";    // --可删
                    long qihoo360CleanPath1Size = getDirSize(new File(qihoo360CleanPath1), cacheList);
                    appTotalSize = appTotalSize + qihoo360CleanPath1Size;
                }

                //应用宝  /Tencent/tassistant/mediaCache /Tencent/tassistant/cloudkit
                if ("com.tencent.android.qqdownloader".equals(ps.packageName)) {
                    // This block tests existence as well as null, and a missing root skips only
                    // these two folders, not the app.
                    if (localFile != null && localFile.exists()) {
                        String folder1Path1 = localFile.getAbsolutePath() + "/Tencent/tassistant/mediaCache";
                        long folder1Size1 = getDirSize(new File(folder1Path1), cacheList);
                        appTotalSize = appTotalSize + folder1Size1;

                        String folder2Path1 = localFile.getAbsolutePath() + "/Tencent/tassistant/cloudkit";
                        long folder2Size1 = getDirSize(new File(folder2Path1), cacheList);
                        appTotalSize = appTotalSize + folder2Size1;
                    }
                }

                //QQ浏览器;
                if ("com.tencent.mtt".equals(ps.packageName)) {
                    // The prefix plus ".cache" gives "<root>/<folder>/.cache".
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("QQBrowser")
                            .append(File.separator);
                    String browserCachePath = builder1 + ".cache";//-可删
                    long browserCacheSize = getDirSize(new File(browserCachePath), cacheList);
                    appTotalSize = appTotalSize + browserCacheSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--QQ浏览器" + "builder=" + builder1);
                    }
                }

                //酷狗音乐 ; /kugou/.ads  /kugou/.splash/  /kugou/fanxing/   /kugou/.discovery/   /kugou/mv/down_c/
                if ("com.kugou.android".equals(ps.packageName)) {
                    // Five folders under one top-level directory, the last two levels deep.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("kugou")
                            .append(File.separator);
                    String kugouAdsPath = builder1 + ".ads"; //--可删
                    long kugouAdsSize = getDirSize(new File(kugouAdsPath), cacheList);
                    appTotalSize = appTotalSize + kugouAdsSize;

                    String kugouSplasPath = builder1 + ".splash"; //--可删
                    long kugouSplashSize = getDirSize(new File(kugouSplasPath), cacheList);
                    appTotalSize = appTotalSize + kugouSplashSize;

                    String kugouFanxingPath = builder1 + "fanxing"; //--可删
                    long kugouFanxingSize = getDirSize(new File(kugouFanxingPath), cacheList);
                    appTotalSize = appTotalSize + kugouFanxingSize;

                    String kugouDiscoveryPath = builder1 + ".discovery"; //--可删
                    long kugouDiscoverySize = getDirSize(new File(kugouDiscoveryPath), cacheList);
                    appTotalSize = appTotalSize + kugouDiscoverySize;

                    String kugouMvDownPath = builder1 + "mv/down_c"; //--可删
                    long kugouMvDownSize = getDirSize(new File(kugouMvDownPath), cacheList);
                    appTotalSize = appTotalSize + kugouMvDownSize;
                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--酷狗音乐" + "builder=" + builder1);
                    }
                }

                //优酷; /youku/cacheData/
                if ("com.youku.phone".equals(ps.packageName)) {
                    // One cacheData folder under a top-level directory.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("youku")
                            .append(File.separator);
                    String youkuCacheDataPath = builder1 + "cacheData"; //--可删
                    long youkuCacheDataSize = getDirSize(new File(youkuCacheDataPath), cacheList);
                    appTotalSize = appTotalSize + youkuCacheDataSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--优酷" + "builder=" + builder1);
                    }
                }
                //WiFi万能钥匙
                if ("com.snda.wifilocating".equals(ps.packageName)) {
                    // One splash folder under a top-level directory.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("WifiMasterKey")
                            .append(File.separator);
                    String splashPath = builder1 + "splash"; //--可删
                    long splashSize = getDirSize(new File(splashPath), cacheList);
                    appTotalSize = appTotalSize + splashSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--WiFi万能钥匙" + "builder=" + builder1);
                    }
                }
                //免费小说大全
                if ("com.aikan".equals(ps.packageName)) {
                    // One cover folder under a hidden top-level directory.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append(".ishugui")
                            .append(File.separator);
                    String coverPath = builder1 + "cover"; //--可删
                    long splashSize = getDirSize(new File(coverPath), cacheList);
                    appTotalSize = appTotalSize + splashSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--免费小说大全" + "builder=" + builder1);
                    }
                }
                //360影视
                if ("com.qihoo.video".equals(ps.packageName)) {
                    // One imageCache folder under a top-level directory.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("360Video")
                            .append(File.separator);
                    String imageCachePath = builder1 + "imageCache"; //--可删
                    long imageCacheSize = getDirSize(new File(imageCachePath), cacheList);
                    appTotalSize = appTotalSize + imageCacheSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--WiFi万能钥匙" + "builder=" + builder1);
                    }
                }
                //酷我音乐
                if ("cn.kuwo.player".equals(ps.packageName)) {
                    // As in the API 30 to 32 branch, the first debug line logs 0 because no folder
                    // has been read yet.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("KuwoMusic")
                            .append(File.separator);
                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--酷我音乐" + "builder=" + builder1 + " ,fileSize=" + appTotalSize);
                    }
                    String imageCachePath = builder1 + ".fresco/image_cache"; //--可删
                    long imageCacheSize = getDirSize(new File(imageCachePath), cacheList);
                    appTotalSize = appTotalSize + imageCacheSize;

                    String picturePath = builder1 + "picture"; //--可删
                    long pictureSize = getDirSize(new File(picturePath), cacheList);
                    appTotalSize = appTotalSize + pictureSize;

                    String netSkinPath = builder1 + ".data/net_skin"; //--可删
                    long netSkinSize = getDirSize(new File(netSkinPath), cacheList);
                    appTotalSize = appTotalSize + netSkinSize;

                    String shieldCachePath = builder1 + ".data/shield_cache"; //--可删
                    long shieldCacheSize = getDirSize(new File(shieldCachePath), cacheList);
                    appTotalSize = appTotalSize + shieldCacheSize;

                    String settingPath = builder1 + ".setting"; //--可删
                    long settingSize = getDirSize(new File(settingPath), cacheList);
                    appTotalSize = appTotalSize + settingSize;
                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--酷我音乐" + " ,fileSize=" + appTotalSize);
                    }
                }
                //中华万年历
                if ("cn.etouch.ecalendar".equals(ps.packageName)) {
                    // Two nested folders under a hidden subfolder of one top-level directory.
                    if (localFile == null) {
                        continue;
                    }
                    StringBuilder builder1 = new StringBuilder(localFile.getAbsolutePath())
                            .append(File.separator)
                            .append("etouch")
                            .append(File.separator);

                    String threadExitIconPath = builder1 + ".ecalendar/exitpage/.icon"; //--可删
                    long threadExitIconSize = getDirSize(new File(threadExitIconPath), cacheList);
                    appTotalSize = appTotalSize + threadExitIconSize;

                    String tempFolderPath = builder1 + ".ecalendar/.temp"; //--可删
                    long tempFolderSize = getDirSize(new File(tempFolderPath), cacheList);
                    appTotalSize = appTotalSize + tempFolderSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--中华万年历" + "builder=" + builder1);
                    }
                }
                //cainiao  /cainiao
                if ("com.cainiao.wireless".equals(ps.packageName)) {
                    // From this block on, paths start at dataDirPath rather than only at the
                    // storage root; this one first sums a storage-root folder, then two folders
                    // under "<dataDirPath>/<package>/files", all through getDirSize.
                    if (localFile == null) {
                        continue;
                    }
                    String cainiaoPath = localFile.getAbsolutePath() +
                            File.separator +
                            "cainiao" + File.separator;//--可删
                    String folder1Path = cainiaoPath + "images";
                    long folder1Size = getDirSize(new File(folder1Path), cacheList);
                    appTotalSize = appTotalSize + folder1Size;


                    // builder1 ends with "files" and no separator, so the suffixes below begin
                    // with "/", giving e.g. "<dataDirPath>/com.example/files/logs".
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folder2UmlogsPath2 = builder1 + "/tnetlogs";
                    long folder2UmlogsSize2 = getDirSize(new File(folder2UmlogsPath2), cacheList);
                    appTotalSize = appTotalSize + folder2UmlogsSize2;

                    String logsFolderPath = builder1 + "/logs";
                    long logsFolderSize = getDirSize(new File(logsFolderPath), cacheList);
                    appTotalSize = appTotalSize + logsFolderSize;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--菜鸟裹裹" + "builder=" + builder1);
                    }
                }

                //美团   /sw_cache     /pushlog       /sdklog
                if ("com.sankuai.meituan".equals(ps.packageName)) {
                    // Three subfolders of the app's files folder, with no existence checks: absent
                    // folders simply add 0.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");

                    String folder1Path2 = builder1 + "/sw_cache";
                    long folder1Size2 = getDirSize(new File(folder1Path2), cacheList);
                    appTotalSize = appTotalSize + folder1Size2;

                    String folderPath4 = builder1 + "/pushlog";
                    long folder1Size4 = getDirSize(new File(folderPath4), cacheList);
                    appTotalSize = appTotalSize + folder1Size4;

                    String folderPath6 = builder1 + "/sdklog";
                    long folder1Size6 = getDirSize(new File(folderPath6), cacheList);
                    appTotalSize = appTotalSize + folder1Size6;
                }
                //搜狐视频   files   /pushlog      /sdklog
                if ("com.sohu.sohuvideo".equals(ps.packageName)) {
                    // Three paths under the app's files folder are walked, starting with the files
                    // folder itself, then two of its subfolders.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folder1Path3 = builder1.toString();
                    long folderSize3 = getDirSize(new File(folder1Path3), cacheList);
                    appTotalSize = appTotalSize + folderSize3;

                    String folderPath4 = builder1 + "/pushlog";
                    long folder1Size4 = getDirSize(new File(folderPath4), cacheList);
                    appTotalSize = appTotalSize + folder1Size4;

                    String folderPath6 = builder1 + "/sdklog";
                    long folder1Size6 = getDirSize(new File(folderPath6), cacheList);
                    appTotalSize = appTotalSize + folder1Size6;
                }
                //KUAIKAN   /files/tbslog/   /files/KuaiKan/txvodcache   /fresco-cache   /picasso-cache
                if ("com.kuaikan.comic".equals(ps.packageName)) {
                    // Four subfolders of files, three of them nested one level deeper under a
                    // common folder.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folder1Path3 = builder1 + "/tbslog";
                    long folderSize3 = getDirSize(new File(folder1Path3), cacheList);
                    appTotalSize = appTotalSize + folderSize3;

                    String folderPath5 = builder1 + "/KuaiKan/txvodcache";
                    long folder1Size5 = getDirSize(new File(folderPath5), cacheList);
                    appTotalSize = appTotalSize + folder1Size5;
                    String folderPath6 = builder1 + "/KuaiKan/fresco-cache";
                    long folder1Size6 = getDirSize(new File(folderPath6), cacheList);
                    appTotalSize = appTotalSize + folder1Size6;
                    String folderPath7 = builder1 + "/KuaiKan/picasso-cache";
                    long folder1Size7 = getDirSize(new File(folderPath7), cacheList);
                    appTotalSize = appTotalSize + folder1Size7;
                }
                // /bytedance/     /mipushlog      /offline/live_inapp/res/static/image/logo/
                if ("com.ss.android.ugc.live".equals(ps.packageName)) {
                    // Three folders are walked, and only the middle one lies under files.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");


                    // These two folders lie directly under the package directory, not under files,
                    // which is why they are built from dataDirPath rather than from builder1.
                    String folder1Path3 = dataDirPath + File.separator + ps.packageName + "/bytedance";
                    long folderSize3 = getDirSize(new File(folder1Path3), cacheList);
                    appTotalSize = appTotalSize + folderSize3;

                    String folder2Path5 = builder1 + "/mipushlog";
                    long folder2Size5 = getDirSize(new File(folder2Path5), cacheList);
                    appTotalSize = appTotalSize + folder2Size5;

                    String folder1Path5 = dataDirPath + File.separator + ps.packageName + "/offline/live_inapp/res/static/image/logo";
                    long folder1Size5 = getDirSize(new File(folder1Path5), cacheList);
                    appTotalSize = appTotalSize + folder1Size5;

                }
                //饿了么 ；/tbslog             /logs/         /tnetlogs/
                if ("me.ele".equals(ps.packageName)) {
                    // Three log subfolders of files.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folder1Path1 = builder1 + "/tbslog";
                    long folder1Size1 = getDirSize(new File(folder1Path1), cacheList);
                    appTotalSize = appTotalSize + folder1Size1;

                    String folder1Path2 = builder1 + "/logs";
                    long folder1Size2 = getDirSize(new File(folder1Path2), cacheList);
                    appTotalSize = appTotalSize + folder1Size2;

                    String folder1Path3 = builder1 + "/tnetlogs";
                    long folder1Size3 = getDirSize(new File(folder1Path3), cacheList);
                    appTotalSize = appTotalSize + folder1Size3;


                }
//                天猫；  /AVFSCache                          /tnetlogs
                if ("com.tmall.wireless".equals(ps.packageName)) {
                    // Two subfolders of files.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folder2Path2 = builder1 + "/AVFSCache";
                    long folder2Size2 = getDirSize(new File(folder2Path2), cacheList);
                    appTotalSize = appTotalSize + folder2Size2;

                    String folder2UmlogsPath2 = builder1 + "/tnetlogs";
                    long folder2UmlogsSize2 = getDirSize(new File(folder2UmlogsPath2), cacheList);
                    appTotalSize = appTotalSize + folder2UmlogsSize2;

                }
                //今日头条 ；/splashCache
                if ("com.ss.android.article.news".equals(ps.packageName)) {
                    // One folder directly in the package folder:
                    // "<dataDirPath>/<package>/splashCache".
                    String folderPath2 = dataDirPath +
                            File.separator +
                            ps.packageName +
                            File.separator +
                            "splashCache";
                    long folderSize2 = getDirSize(new File(folderPath2), cacheList);
                    appTotalSize = appTotalSize + folderSize2;
                }
                //腾讯视频 。 files/ 日志
                if ("com.tencent.qqlive".equals(ps.packageName)) {
                    // This prefix ends with a separator, so the six suffixes below carry none,
                    // giving e.g. "<dataDirPath>/<package>/files/ad".
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files")
                            .append(File.separator);
                    String folder1Path2 = builder1 + ".webapp";
                    long folder1Size2 = getDirSize(new File(folder1Path2), cacheList);
                    appTotalSize = appTotalSize + folder1Size2;

                    String folder1Path3 = builder1 + ".tab";
                    long folder1Size3 = getDirSize(new File(folder1Path3), cacheList);
                    appTotalSize = appTotalSize + folder1Size3;

                    String folder1Path4 = builder1 + "ad";
                    long folder1Size4 = getDirSize(new File(folder1Path4), cacheList);
                    appTotalSize = appTotalSize + folder1Size4;

                    String folder1Path5 = builder1 + "p_image";
                    long folder1Size5 = getDirSize(new File(folder1Path5), cacheList);
                    appTotalSize = appTotalSize + folder1Size5;

                    String folder1Path6 = builder1 + "cache";
                    long folder1Size6 = getDirSize(new File(folder1Path6), cacheList);
                    appTotalSize = appTotalSize + folder1Size6;

                    String folder1Path7 = builder1 + "log";
                    long folder1Size7 = getDirSize(new File(folder1Path7), cacheList);
                    appTotalSize = appTotalSize + folder1Size7;
                }
                //qq音乐  /tbslog /-ext/cache"
                if ("com.tencent.qqmusic".equals(ps.packageName)) {
                    // One subfolder of files, built by plain concatenation.
                    String folder1Path8 = dataDirPath +
                            File.separator +
                            ps.packageName +
                            File.separator +
                            "files" +
                            "/tbslog";
                    long folder1Size8 = getDirSize(new File(folder1Path8), cacheList);
                    appTotalSize = appTotalSize + folder1Size8;

                    // No separator sits between the package and "-ext", so "com.example" yields
                    // "<dataDirPath>/com.example-ext/cache/", a sibling of the package folder; the
                    // trailing separator does not change what File resolves.
                    String folder1Path9 = dataDirPath +
                            File.separator + ps.packageName +
                            "-ext" +
                            File.separator +
                            "cache" +
                            File.separator;
                    long folder1Size9 = getDirSize(new File(folder1Path9), cacheList);
                    appTotalSize = appTotalSize + folder1Size9;

                    // This null test follows the two data-folder scans, so a null root drops their
                    // sizes along with the app.
                    if (localFile == null) {
                        continue;
                    }
                    final String qqMusicPath = localFile.getAbsolutePath()
                            + File.separator
                            + "qqmusic"
                            + File.separator;
                    String allQQMusicPath = qqMusicPath + "network";
                    long qqmusiocSize = getDirSize(new File(allQQMusicPath), cacheList);
                    appTotalSize = appTotalSize + qqmusiocSize;
                }
//                京东   /tbslog             /image/
                if ("com.jingdong.app.mall".equals(ps.packageName)) {
                    // Two subfolders of files, each built by plain concatenation.
                    String folderPath = dataDirPath +
                            File.separator +
                            ps.packageName +
                            File.separator +
                            "files" +
                            "/tbslog";
                    long foldersize = getDirSize(new File(folderPath), cacheList);
                    appTotalSize = appTotalSize + foldersize;

                    String folderPath1 = dataDirPath +
                            File.separator +
                            ps.packageName +
                            File.separator +
                            "files" +
                            "/image";
                    long folderSize1 = getDirSize(new File(folderPath1), cacheList);
                    appTotalSize = appTotalSize + folderSize1;
                }
//               华为游戏中心 files/FestivalImage/   files/Data/
                if ("com.huawei.gamebox".equals(ps.packageName)) {
                    // Two subfolders of files, then a debug log.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");


                    String folder1Path5 = builder1 + "/FestivalImage";
                    long folder1Size5 = getDirSize(new File(folder1Path5), cacheList);
                    appTotalSize = appTotalSize + folder1Size5;

                    String folderPath1 = builder1 + "/Data";
                    long folderSize1 = getDirSize(new File(folderPath1), cacheList);
                    appTotalSize = appTotalSize + folderSize1;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--华为游戏中心" + "builder=" + builder1);
                    }
                }

//                猎豹清理大师 /Download        /logs/          /iconcache/
                if ("com.cleanmaster.mguard_cn".equals(ps.packageName)) {
                    // Three subfolders of files.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");

                    String folderPath1 = builder1 + "/Download";
                    long folderSize1 = getDirSize(new File(folderPath1), cacheList);
                    appTotalSize = appTotalSize + folderSize1;

                    String folderPath2 = builder1 + "/logs";
                    long folderSize2 = getDirSize(new File(folderPath2), cacheList);
                    appTotalSize = appTotalSize + folderSize2;

                    String folderPath3 = builder1 + "/iconcache";
                    long folderSize3 = getDirSize(new File(folderPath3), cacheList);
                    appTotalSize = appTotalSize + folderSize3;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--猎豹清理大师心" + "builder=" + builder1);
                    }
                }
//                /cache/uil-images/
                if ("com.oppo.market".equals(ps.packageName)) {
                    // The whole path is built in the StringBuilder:
                    // "<dataDirPath>/<package>/files/cache/uil-images".
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files")
                            .append(File.separator)
                            .append("cache")
                            .append("/uil-images");

                    String folder2Path2 = builder1.toString();
                    long folder2Size2 = getDirSize(new File(folder2Path2), cacheList);
                    appTotalSize = appTotalSize + folder2Size2;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--oppo音乐" + "builder=" + builder1);
                    }
                }
//                拼多多:              /tbslog/
                if ("com.xunmeng.pinduoduo".equals(ps.packageName)) {
                    // One subfolder of files, the whole path built in the StringBuilder.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files")
                            .append("/tbslog");


                    String folder2Path2 = builder1.toString();
                    long folder2Size2 = getDirSize(new File(folder2Path2), cacheList);
                    appTotalSize = appTotalSize + folder2Size2;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--拼多多" + "builder=" + builder1);
                    }
                }
//                蘑菇街:              /tbslog/
                if ("com.mogujie".equals(ps.packageName)) {
                    // One subfolder of files, the whole path built in the StringBuilder.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files")
                            .append("/tbslog");


                    String folder2Path2 = builder1.toString();
                    long folder2Size2 = getDirSize(new File(folder2Path2), cacheList);
                    appTotalSize = appTotalSize + folder2Size2;

                    if (JLog.isDebug) {
                        JLog.i(TAG, "getAppCache=--蘑菇街" + "builder=" + builder1);
                    }
                }
//                华为应用市场:          /FestivalImage/
                if ("com.huawei.appmarket".equals(ps.packageName)) {
                    // One subfolder of files, the whole path built in the StringBuilder.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files")
                            .append("/FestivalImage");


                    String folder2Path2 = builder1.toString();
                    long folder2Size2 = getDirSize(new File(folder2Path2), cacheList);
                    appTotalSize = appTotalSize + folder2Size2;
                }
//               淘宝  /acds           /AVFScache            /logs
                if ("com.taobao.taobao".equals(ps.packageName)) {
                    // Three subfolders of files.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");

                    String folderPath1 = builder1 + "/acds";
                    long folderSize1 = getDirSize(new File(folderPath1), cacheList);
                    appTotalSize = appTotalSize + folderSize1;

                    String folderPath2 = builder1 + "/AVFScache";
                    long folderSize2 = getDirSize(new File(folderPath2), cacheList);
                    appTotalSize = appTotalSize + folderSize2;

                    String folderPath3 = builder1 + "/logs";
                    long folderSize3 = getDirSize(new File(folderPath3), cacheList);
                    appTotalSize = appTotalSize + folderSize3;
                }
                //全民K歌 /opus/tmp_cache            /splash          /speedmeasure           /tbslog
                if ("com.tencent.karaoke".equals(ps.packageName)) {
                    // Four subfolders of files, one of them two levels deep.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");

                    String folderPath1 = builder1 + "/opus/tmp_cache";
                    long folderSize1 = getDirSize(new File(folderPath1), cacheList);
                    appTotalSize = appTotalSize + folderSize1;

                    String folderPath2 = builder1 + "/splash";
                    long folderSize2 = getDirSize(new File(folderPath2), cacheList);
                    appTotalSize = appTotalSize + folderSize2;

                    String folderPath3 = builder1 + "/speedmeasure";
                    long folderSize3 = getDirSize(new File(folderPath3), cacheList);
                    appTotalSize = appTotalSize + folderSize3;

                    String folderPath4 = builder1 + "/tbslog";
                    long folderSize9 = getDirSize(new File(folderPath4), cacheList);
                    appTotalSize = appTotalSize + folderSize9;
                }

                // files/MiPushLog/   /splash   /speedmeasure   /tbslog
                if ("com.ss.android.article.video".equals(ps.packageName)) {
                    // Four subfolders of files.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folderPath8 = builder1 +
                            "/MiPushLog";
                    long foldersize8 = getDirSize(new File(folderPath8), cacheList);
                    appTotalSize = appTotalSize + foldersize8;


                    String folderPath1 = builder1 + "/splash";
                    long folderSize1 = getDirSize(new File(folderPath1), cacheList);
                    appTotalSize = appTotalSize + folderSize1;

                    String folderPath2 = builder1 + "/speedmeasure";
                    long folderSize2 = getDirSize(new File(folderPath2), cacheList);
                    appTotalSize = appTotalSize + folderSize2;

                    String folderPath4 = builder1 + "/tbslog";
                    long folderSize9 = getDirSize(new File(folderPath4), cacheList);
                    appTotalSize = appTotalSize + folderSize9;
                }

                // files/MiPushLog/   files/tbslog   /splashCache
                if ("com.lemon.faceu".equals(ps.packageName)) {
                    // Two subfolders of files plus one folder directly in the package folder.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folderPath8 = builder1 +
                            "/MiPushLog";
                    long foldersize8 = getDirSize(new File(folderPath8), cacheList);
                    appTotalSize = appTotalSize + foldersize8;

                    String folderPath4 = dataDirPath + File.separator + ps.packageName
                            + "/splashCache";
                    long folderSize9 = getDirSize(new File(folderPath4), cacheList);
                    appTotalSize = appTotalSize + folderSize9;

                    String folderPath2 = builder1 + "/tbslog";
                    long folderSize2 = getDirSize(new File(folderPath2), cacheList);
                    appTotalSize = appTotalSize + folderSize2;
                }

                //百度作业帮
                if ("com.baidu.homework".equals(ps.packageName)) {
                    // One subfolder of files.
                    StringBuilder builder1 = new StringBuilder(dataDirPath)
                            .append(File.separator)
                            .append(ps.packageName)
                            .append(File.separator)
                            .append("files");
                    String folderPath8 = builder1 +
                            "/awcn_strategy";
                    long foldersize8 = getDirSize(new File(folderPath8), cacheList);
                    appTotalSize = appTotalSize + foldersize8;
                }

                //应用自身cache目录加上以上各目录
                long fileSize = appTotalSize + getDirSize(new File(builder.toString()), cacheList);

                if (JLog.isDebug) {
                    JLog.e(TAG, "getAppCache=--builder1=" + builder.toString() + " ,fileSize=" + fileSize);
                }

                // Apps with nothing found are dropped without any listener call; for example 300
                // bytes in special folders plus 1200 bytes in the own cache folder give 1500 and
                // keep the app. Unlike the API 30 to 32 branch, the own cache folder adds no child
                // of its own here, only its single files.
                if (fileSize <= 0) continue;
                // Created only after the size test, so no entry object exists for empty apps.
                OnelevelGarbageInfo appCacheFiless = new OnelevelGarbageInfo();

                /***必须的字段***/
                appCacheFiless.setAppPackageName(ps.packageName);
                appCacheFiless.setGarbagetype(GarbageType.TYPE_CACHE);
                // This generic label is overwritten below by the app's real label, or by the
                // unknown string when the package can no longer be resolved.
                appCacheFiless.setAppGarbageName(BaseApplication.curContext.getString(R.string.rubbish_app_cache));

                appCacheFiless.setAllchecked(true);
                //推荐清理
                appCacheFiless.setDescp(BaseApplication.curContext.getString(R.string.recommend));
                appCacheFiless.setTotalSize(fileSize);
                // Children are single files from getDirSize, each with its absolute path, not
                // folder URIs as in the document branches.
                appCacheFiless.setSubGarbages(cacheList);

                try {
                    ApplicationInfo appInfo = localPackageManager.getApplicationInfo(ps.packageName, PackageManager.GET_META_DATA);
                    String appName = localPackageManager.getApplicationLabel(appInfo).toString();
                    appCacheFiless.setAppGarbageName(appName);
                } catch (PackageManager.NameNotFoundException e) {
                    final String appName = BaseApplication.curContext.getString(com.obvivex.securitycenter.R.string.unkown);
                    appCacheFiless.setAppGarbageName(appName);
                }
                appCacheFiless.setAllchecked(true);

                // Both callbacks receive this app's size; among the three cache branches only this
                // one calls onTotalSize.
                if (QueryFileUtil.scanFileListener != null) {
                    QueryFileUtil.scanFileListener.onIncreaseSize(fileSize);
                }

                if (QueryFileUtil.scanFileListener != null) {
                    QueryFileUtil.scanFileListener.onTotalSize(fileSize);
                }
                result.add(appCacheFiless);
            }
        }

        // Reached only before API 30; the list starts with the header even when no app had any
        // cache.
        return result;
    }


    /**
     * Recursively sums the byte length of every regular file under file and appends one child per
     * file, carrying its absolute path and length, to list. Returns 0 without touching list for
     * null, a non-directory, an unreadable directory or an empty one. A folder holding a.txt of
     * 100 bytes and sub/b.txt of 50 returns 150 and appends two children.
     */
    private static long getDirSize(File file, List<SecondlevelGarbageInfo> list) {
        long dirSize = 0L;
        if (file == null) {
            return dirSize;
        }
        if (!file.isDirectory()) {
            return dirSize;
        }

        // listFiles returns null on an I/O error or missing permission, which the check below
        // treats like an empty folder.
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return dirSize;
        }
        // Entries that are neither regular files nor directories add nothing and get no child.
        for (File child : files) {
            if (child.isFile()) {
                dirSize = dirSize + child.length();
                SecondlevelGarbageInfo secondlevelGarbageInfo = new SecondlevelGarbageInfo();
                secondlevelGarbageInfo.setGarbageSize(child.length());
                secondlevelGarbageInfo.setFilecatalog(child.getAbsolutePath());
                list.add(secondlevelGarbageInfo);
            } else if (child.isDirectory()) {
                // The recursive call has already appended the subfolder's files to list, so only
                // its sum is added here.
                dirSize = dirSize + getDirSize(child, list);
            }
        }
        return dirSize;
    }


    /**
     * 运行中的进程
     */
    public List<OnelevelGarbageInfo> getRunningGarbage(int type, boolean isScanQuick) {
        // Returns null, not an empty list, when neither process scan applies; getTaskInfos24 can
        // also return null, so callers need to handle both null and empty.
        List<OnelevelGarbageInfo> arrayList;
        // From API 24 on, non-system builds read running services through getTaskInfos24.
        // Otherwise null is returned below API 20 or for a system build, and API 20 to 23 reads
        // the process list through getTaskInfos.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && !AppUtil.isSystemAppliation()) {
            arrayList = getTaskInfos24(this.mContext);
        } else {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) || AppUtil.isSystemAppliation()) {
                return null;
            }
            arrayList = getTaskInfos(this.mContext);
        }
        return arrayList;
    }


    /**
     * 搜索系统的垃圾文件缓存
     *
     * @return
     */
    public List<OnelevelGarbageInfo> getSystemGarbage() {
        // Builds a TYPE_APP_CACHE_IN_SYSTEM list from log files indexed by the media store: a
        // pre-checked header, then one pre-checked entry per existing file, named by its last path
        // segment.
        List<OnelevelGarbageInfo> localArrayList = new ArrayList();

        OnelevelGarbageInfo header = new OnelevelGarbageInfo();
        header.setAllchecked(true);
        header.setGarbagetype(GarbageType.TYPE_APP_CACHE_IN_SYSTEM);
        localArrayList.add(header);


        Uri localUri = MediaStore.Files.getContentUri("external");
        String[] localStrings =
                {MediaStore.Files.FileColumns.DATA};
        // The selection reads "_data like '%.log%' or _data like '%log.txt%'";
        // appendEscapedSQLString wraps each pattern in single quotes and doubles any inner quote.
        // It matches "/sdcard/app/run.log" and "/sdcard/x/mylog.txt", and also any path with
        // ".log" inside a name, such as "a.logo.png".
        StringBuilder logSb = new StringBuilder();
        logSb.append(MediaStore.Files.FileColumns.DATA + " like ");
        DatabaseUtils.appendEscapedSQLString(logSb, "%.log%");
        logSb.append(" or ").append(MediaStore.Files.FileColumns.DATA + " like ");
        DatabaseUtils.appendEscapedSQLString(logSb, "%log.txt%");
        if (JLog.isDebug) {
            JLog.i(TAG, "getSystemGarbage--logSb=" + logSb);
        }
        String logSelection = logSb.toString();
        // A null cursor is tolerated: the loop below does not run and only the header is returned.
        Cursor localCursor = this.mContext.getContentResolver().query(localUri, localStrings,
                logSelection, null, null);
        if (JLog.isDebug) {
            if (localCursor != null)
                JLog.i(TAG, "getSystemGarbage-localUri:" + localUri + "--localCursor=" + localCursor.getCount());
        }


        // Each row becomes a top-level entry of its own; log files get no SecondlevelGarbageInfo
        // children.
        while (localCursor != null && localCursor.moveToNext()) {
            final String filePath = localCursor.getString(0);
            File file = new File(filePath);
            // Rows whose file is gone are skipped, and the size comes from File.length, not from
            // the media store.
            if (!file.exists()) {
                continue;
            }
            OnelevelGarbageInfo secondInfo = new OnelevelGarbageInfo();
            secondInfo.setAllchecked(true);
            secondInfo.setGarbageCatalog(file.getAbsolutePath());
            secondInfo.setGarbagetype(GarbageType.TYPE_APP_CACHE_IN_SYSTEM);

            long filesize = file.length();
            secondInfo.setTotalSize(filesize);

            // Each file triggers onIncreaseSize, scanFile and onTotalSize in that order, each with
            // this file's own values.
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.onIncreaseSize(filesize);
            }
            
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.scanFile(file.getAbsolutePath());
            }

            // For "/storage/emulated/0/bbs/bbs.txt" the display name becomes "bbs.txt".
            final String appGarbageName = getNameFromFilepath(file.getAbsolutePath());
            secondInfo.setAppGarbageName(appGarbageName);

            //建议清理
            secondInfo.setDescp(mContext.getString(R.string.recommend));

			/*当没有扫描结束的时候*/
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.onTotalSize(filesize);
            }

            localArrayList.add(secondInfo);
        }

        // Closed once every row has been read.
        if (localCursor != null) {
            localCursor.close();
        }

        return localArrayList;
    }


    /**
     * 应用残留数据
     *
     * @return
     */
    public List<OnelevelGarbageInfo> getResidual() {
        // Finds folders under the storage root that a path database links to packages no longer
        // present: a pre-checked TYPE_REMAIN_DATA header, then one entry per leftover path, filled
        // and merged by processFile.
        List<OnelevelGarbageInfo> localArrayList = new ArrayList<OnelevelGarbageInfo>();
        OnelevelGarbageInfo secondInfo = new OnelevelGarbageInfo();
        secondInfo.setGarbagetype(GarbageType.TYPE_REMAIN_DATA);
        secondInfo.setAllchecked(true);
        localArrayList.add(secondInfo);

        // Joining "/" with the storage File gives a doubled leading slash such as "ls -a
        // //storage/emulated/0/", which resolves like a single slash; -a also lists hidden
        // entries, so "." and ".." are filtered below.
        final String listCommand = "ls -a  /" + Environment.getExternalStorageDirectory() + File.separator;
        // Each element of the Shell.run output is treated as one root entry name.
        List<String> rootEntries = Shell.run(listCommand);

        //底层包名数据集合
        if (JLog.isDebug) {
            JLog.i(TAG, "getResidual-任务开始localList1.slze=" + rootEntries.size());
        }

        int len1 = rootEntries.size();
        //Ｓｄｃａｒｄ目录
        String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator;

        // All matching APPPath rows are gathered across every root entry first, so the database
        // queries finish before any du run starts.
        List<APPPath> allResult = new ArrayList<>();

        for (int i = 0; i < len1; i++) {
            String value = rootEntries.get(i);
            // Blank lines and the "." and ".." entries from ls -a are skipped.
            if (TextUtils.isEmpty(value) ||
                    value.equals(".") ||
                    value.equals("..")) {
                continue;
            }
            try {
                // LIKE "%value%" is a loose substring match on the stored path column; the
                // first-segment comparison below narrows it. A DbException for one entry is
                // printed and the loop moves on to the next entry.
                List<APPPath> appPath = XUtilsDAO.getsDbManager().selector(APPPath.class).where("_cahe_path", "like", "%" + value + "%").findAll();
                if (appPath != null && appPath.size() != 0) {
                    int size = appPath.size();
                    for (int j = 0; j < size; j++) {
                        boolean isAdd = true;
                        String packages = appPath.get(j).packages; //包名

                        String path = appPath.get(j).path;

                        // prex is the stored path's first segment, or the whole path when it has
                        // no separator; for "Data/logs" it is "Data", compared case-insensitively
                        // with the root entry, so the entry "data" matches. A path equal to
                        // "Android/media", ignoring case, is never kept.
                        String prex = path;
                        if (prex.contains(File.separator)) {
                            prex = path.substring(0, path.indexOf(File.separator));
                            if (path != null && path.equalsIgnoreCase("Android/media")) {
                                isAdd = false;
                            }
                        }
                        boolean matchCase = value.equalsIgnoreCase(prex);
                        if (!matchCase) {
                            isAdd = false;
                        }

                        if (!isAdd) {
                            continue;
                        }
                        if (JLog.isDebug) {
                            Log.i(TAG, "value=" + value + "--path:" + path);
                        }

                        //有一个安装了这个包名则不算作残留
                        if (!packages.contains("#")) {
                            // A single package: the path counts as leftover only when
                            // AppManagerCenter.isAppExist reports it absent.
                            final boolean appExist = AppManagerCenter.isAppExist(packages);
                            if (!appExist) {
                                allResult.add(appPath.get(j));
                            }
                        } else { //多重包名的情况
                            // Several packages joined by "#": the path is leftover only when none
                            // of them exists. For "a.b#c.d", an installed a.b breaks out with
                            // needadd false; with neither installed, needadd turns true at the
                            // last index c == 1.
                            String[] sps = packages.split("#");
                            int spLen = sps.length;
                            boolean needadd = false;
                            for (int c = 0; c < spLen; c++) {
                                //只要有一个在有的就不需要增加
                                final boolean appExist = AppManagerCenter.isAppExist(sps[c]);
                                if (appExist) {
                                    needadd = false;
                                    break;
                                } else {
                                    if (c == (spLen - 1)) {
                                        needadd = true;
                                    }
                                }
                            }
                            //没有一个包名在
                            if (needadd) {
                                allResult.add(appPath.get(j));
                            }
                        }

                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
                if (JLog.isDebug) {
                    JLog.i(TAG, "Residual-DbException=" + e.getMessage());
                }
            }
        }

        if (JLog.isDebug) {
            JLog.i(TAG, "getResidual 任务完成-路径遍历完毕" + allResult.size());
            JLog.i(TAG, "getResidual 任务完成-路径遍历完毕" + allResult);
        }

        int size = allResult.size();

        // Each leftover row becomes an entry with its stored display name, package string and
        // relative path, then processFile sizes "<storage root>/<path>" and adds or merges it into
        // the result.
        for (int k = 0; k < size; k++) {
            String resultPack = allResult.get(k).packages;
            String resultpath = allResult.get(k).path;

            OnelevelGarbageInfo info1 = new OnelevelGarbageInfo();
            info1.setGarbagetype(GarbageType.TYPE_REMAIN_DATA);
            info1.setAllchecked(true);

            info1.setAppGarbageName(allResult.get(k).names);

            info1.setAppPackageName(resultPack);

            info1.setGarbageCatalog(resultpath);
            processFile(new File(sdcardPath + resultpath), localArrayList, info1);
        }


        if (JLog.isDebug) {
            JLog.i(TAG, "getResidual 任务完成-localArrayList.slze=" + localArrayList.size());
        }

        return localArrayList;
    }


    /**
     * Sizes one leftover folder with the shell du command and attaches its files as pre-checked
     * children of info. If list already holds an entry equal to info, sizes and children merge
     * into that one; otherwise info is filled and appended. Returns without adding anything when
     * aPath is null or the command output is null or empty.
     */
    private void processFile(File aPath, List<OnelevelGarbageInfo> list, OnelevelGarbageInfo info) {
        if (aPath == null)
            return;
        // du -a lists every file and directory under the path with its size, so the loop below
        // sees both kinds of line.
        final String command = "du -a " + aPath.getAbsolutePath();

        List<String> dupath = Shell.run(command);
        if (dupath == null)
            return;
        int size = dupath.size();
        if (size <= 0)
            return;
        List<SecondlevelGarbageInfo> sedLeves = new ArrayList<>();
        long fileSize = 0;
        for (int j = 0; j < size; j++) {
            //du 输出中从第一个路径分隔符开始是文件路径
            int start = dupath.get(j).indexOf(File.separator);
            // Lines without a separator carry no path and are skipped; for
            // "8\t/storage/emulated/0/Data/a.log" the path starts at the first "/".
            if (start < 0)
                continue;
            final String filePath = dupath.get(j).substring(start);
            File file = new File(filePath);
            // Directory lines are skipped so only files become children; byte sizes come from
            // File.length, not from du's own figures.
            if (file.isDirectory()) {
                continue;
            }
            //设置二级数据
            SecondlevelGarbageInfo secondinfo = new SecondlevelGarbageInfo();
            secondinfo.setFilecatalog(file.getAbsolutePath());
            secondinfo.setGarbageSize(file.length());

            fileSize += file.length();

            // Three callbacks per file, each given this file's length or path.
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.onIncreaseSize(file.length());
            }
            
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.scanFile(file.getAbsolutePath());
            }

			/*当没有扫描结束的时候*/
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.onTotalSize(file.length());
            }

            secondinfo.setChecked(true);

            sedLeves.add(secondinfo);
        }

        // When the files add up to 0 bytes, the size falls back to aPath.length() and is reported
        // once, possibly with no children attached.
        if (fileSize <= 0) {
            fileSize = aPath.length();
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.onIncreaseSize(fileSize);
            }
            
			/*当没有扫描结束的时候*/
            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.onTotalSize(fileSize);
            }

        }

        // contains and indexOf use OnelevelGarbageInfo.equals, so which entries merge depends on
        // that class; on a match the earlier entry grows and info itself is not added.
        if (!list.contains(info)) {
            info.setTotalSize(fileSize);
            info.setSubGarbages(sedLeves);
            list.add(info);

        } else {
            int index = list.indexOf(info);
            OnelevelGarbageInfo garbageInfo = list.get(index);
            garbageInfo.setTotalSize(garbageInfo.getTotalSize() + fileSize);
            garbageInfo.getSubGarbages().addAll(sedLeves);
        }

    }


    /**
     * 截取字符串
     *
     * @param filepath /storage/emulated/0/bbs/bbs.txt
     * @return
     */
    private static String getNameFromFilepath(String filepath) {
        // Returns the text after the last '/', so "/a/b/c.log" gives "c.log"; a path ending in "/"
        // gives "", and a path with no '/' also gives "".
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            return filepath.substring(pos + 1);
        }
        return "";
    }


    /**
     * Builds TYPE_MEMORY entries from running services rather than processes, used by
     * getRunningGarbage from API 24. Returns null when the service list is null and an empty list
     * when no service passes the filters; entries carry the service's pid and its PSS in bytes.
     */
    public static List<OnelevelGarbageInfo> getTaskInfos24(Context aContext) {
        List<OnelevelGarbageInfo> localArrayList = new ArrayList<>();

        List<AppMemoryInfo> memoryInfos = new ArrayList<AppMemoryInfo>();

        ActivityManager am = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service the caller is allowed to see.
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(Integer.MAX_VALUE);

        if (list == null)
            return null;

        for (int i = 0; i < list.size(); i++) {

            // Services with a uid below 10010 are skipped, the same threshold as in getTaskInfos.
            if (list.get(i).uid < 10010) {
                continue;
            }
            // Only services whose process name contains a colon are considered; the cut itself is
            // applied to the service's package name below.
            int colonIndex = list.get(i).process.indexOf(":");

            // The colon index is measured on the process name but applied to the service's package
            // name. The upper bound keeps substring inside the package name and prevents
            // StringIndexOutOfBoundsException; a process "<package>:<suffix>" has its colon right
            // at the package name's length. A colon at index 0 fails this test.
            if (colonIndex > 0 && colonIndex <= list.get(i).service.getPackageName().length()) {
                AppMemoryInfo mi = new AppMemoryInfo();
                mi.setName(list.get(i).service.getPackageName().substring(0, colonIndex));
                mi.setId(list.get(i).pid);
                mi.setUid(list.get(i).uid);
                memoryInfos.add(mi);
            }
        }


        PackageManager pm = aContext.getPackageManager();
        Iterator<AppMemoryInfo> iterator = memoryInfos.iterator();
        if (iterator == null ||
                !iterator.hasNext()) {
            return localArrayList;
        }

        // Declared once outside the loop; every accepted service assigns it before use, so no
        // value carries over to another entry.
        long size = 0L;
        while (iterator.hasNext()) {
            AppMemoryInfo next = iterator.next();

            OnelevelGarbageInfo oneitem = new OnelevelGarbageInfo();
            final String name = next.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }

            // Skips any package containing the prefix shared with this app's own package, so its
            // own services are not listed.
            if (name.contains("com.obvivex")) {
                continue;
            }
            android.os.Debug.MemoryInfo[] memoryInf = am.getProcessMemoryInfo(new int[]{next.getId()});

            // PSS is in kilobytes; 512 becomes 524288 bytes, and a zero reading drops the service.
            int memInfo = memoryInf[0].getTotalPss();
            if (memInfo != 0) {
                size = memInfo * 1024L;
            } else {
                continue;
            }

            /***必须的字段***/
            oneitem.setAppPackageName(name);

            // Same equality-based check as in getTaskInfos; an app with several qualifying
            // services may yield one entry per service, depending on OnelevelGarbageInfo.equals.
            if (localArrayList.contains(oneitem)) {
                continue;
            }
            /*已经被勾选*/
            oneitem.setAllchecked(true);

            /*设设置pid*/
            oneitem.setPid(next.getId());

            oneitem.setTotalSize(size);

            if (QueryFileUtil.scanFileListener != null) {
                QueryFileUtil.scanFileListener.onIncreaseSize(size);
            }

            // An unresolvable package leaves the label unset but keeps the entry.
            try {
                oneitem.setAppGarbageName(pm.getApplicationInfo(name, 0).loadLabel(pm).toString());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            oneitem.setGarbagetype(GarbageType.TYPE_MEMORY);
            oneitem.setAppPackageName(name);

            //已推荐清理
            oneitem.setDescp(BaseApplication.curContext.getString(R.string.recommend));
            if (!oneitem.isAllchecked()) {
                continue;
            }

            /*当没有扫描结束的时候*/
            if (QueryFileUtil.scanFileListener != null) {
                // Both callbacks receive the same per-service size.
                QueryFileUtil.scanFileListener.onTotalSize(size);
            }

            localArrayList.add(oneitem);
        }

        return localArrayList;
    }

    /**
     * Used by the API 30 to 32 cache scan as the files-folder path handed to
     * FileUriUtils.isDocUriExists.
     */
    private String getDataDirFilePath( String dataDirPath, String packageName) {
        // Example: "/storage/emulated/0/Android/data" and "com.example" give
        // "/storage/emulated/0/Android/data/com.example/files". With an empty dataDirPath the result
        // is "/com.example/files".
        StringBuilder filePath = new StringBuilder(dataDirPath)
                .append(File.separator)
                .append(packageName)
                .append(File.separator)
                .append("files");
        return filePath.toString();
    }

    /**
     * The package folder itself, e.g. "/storage/emulated/0/Android/data/com.example"; the API 30
     * to 32 scan uses it for folders that sit beside files rather than inside it.
     */
    private String getDataDirPath(String dataDirPath, String packageName) {
        StringBuilder filePath = new StringBuilder(dataDirPath)
                .append(File.separator)
                .append(packageName);
        return filePath.toString();
    }

    //刷新进度更新
    public interface ScanFileListener {
        /**
         * Receives the byte size of each newly found item; scans call it per process, archive,
         * file, folder or app, never with a running sum.
         */
        void onIncreaseSize(long size);
        
        /**
         * Also receives a per-item size rather than a total; the granted-folder and Android/data
         * cache scans do not call it.
         */
        void onTotalSize(long size);
        
        /**
         * Receives a path for some single items only: reported archives, media-store log files and
         * residual files.
         */
        void scanFile(String filePath);
    }

}
