/*
 * Static helpers for the app: byte counts formatted as B/KB/MB/GB strings in three styles, checks
 * for installed and system packages, app icon lookup from the installed package or an APK file,
 * RAM use as a percentage, external storage state, and process killing. Most package queries use
 * BaseApplication.curContext, which must be set before they are called. Lookup failures are caught
 * and turned into false, 0 or null instead of being thrown.
 */
package com.obvivex.securitycenter.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.obvivex.securitycenter.base.BaseApplication;

import java.text.DecimalFormat;

/**
 * 应用工具类
 *
 */
public class AppUtil {
    private final static String TAG = AppUtil.class.getSimpleName();
    /**
     * miui 版本号
     */
    public final static String KEY_VERSION_MIUI = "ro.miui.ui.version.name";

    /**
     * emui 版本号
     */
    public final static String KEY_VERSION_EMUI = "ro.build.version.emui";

    /**
     * flyme 版本号
     */
    public final static String KEY_FLYME_VERSION_CODE = "ro.meizu.setupwizard.flyme";

    /**
     * oppo 版本号
     */
    public final static String KEY_VERSION_OPPO = "ro.build.version.opporom";

    /**
     * vivo 版本号
     */
    public final static String KEY_VERSION_VIVO = "ro.vivo.os.version";

    /**
     * smartisan 版本号
     */
    public final static String KEY_VERSION_SMARTISAN = "ro.smartisan.version";

    /**
     * coolpad 硬件版本号
     */
    public final static String KEY_COOLPAD_HARDWARE_VERSION_CODE = "ro.yulong" +
            ".version.hardware";

    /**
     * The bands mix decimal and binary limits: KB below 1024000 and MB below 1048576000. The "0.0
     * " pattern ends in a space, so 1536 gives "1.5 KB", while the GB pattern has none, so
     * 2147483648 gives "2.00GB". isPM does not affect the result.
     */
    public static String formetFileSize(long fileS, boolean isPM) {
        DecimalFormat df = new DecimalFormat("0.0 ");
        DecimalFormat df2 = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS <= 0) {
            return "0B";
        } else if (fileS < 1024) {
            // Bytes also get one decimal here, so 5 gives "5.0 B".
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1024000) {
            fileSizeString = df.format((double) fileS / (1024)) + "KB";
        } else if (fileS < 1048576000) {
            // Shifting by 10 first drops the sub-KB remainder. 5242880 >> 10 is 5120, and 5120 /
            // 1024 gives "5.0 MB"; 1024000 gives 1000 / 1024 ≈ 0.977, shown as "1.0 MB".
            fileSizeString = df.format((double) (fileS >> 10) / 1024) + "MB";
        } else {
            fileSizeString = df2.format((double) (fileS >> 20) / 1024) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 格式化sd卡的可用空间(B要求只有3位数字)
     *
     * @param fileS
     * @return
     */
    public static String formetSizeThreeNumber(long fileS) {
        // Keeps about three digits: one decimal below 100 KB or 100 MB and whole units above. For
        // example, 51200 gives "50.0KB", 204800 gives "200KB" and 5368709120 gives "5.00GB". Bytes
        // below 1000 are printed raw, and 1000 to 1023 become "1.0KB".
        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormat df2 = new DecimalFormat("0.00");
        String fileSizeString = "";
        if (fileS <= 0) {
            return "0B";
        } else if (fileS < 1000) {
            fileSizeString = fileS + "B";
        } else if (fileS < 1024000) {
            if (fileS < 102400) {
                fileSizeString = df.format((double) fileS / 1024) + "KB";
            } else {
                fileSizeString = String.valueOf(fileS >> 10) + "KB";
            }
        } else if (fileS < 1048576000) {
            if (fileS < 104857600) {
                fileSizeString = df.format((double) (fileS >> 10) / 1024) + "MB";
            } else {
                fileSizeString = String.valueOf(fileS >> 20) + "MB";
            }
        } else {
            if (fileS < 10737418240L) {
                fileSizeString = df2.format((double) (fileS >> 20) / 1024) +
                        "GB";
            } else {
                // From 10737418240 up, GB drops to one decimal; 21474836480 gives "20.0GB".
                fileSizeString = df.format((double) (fileS >> 20) / 1024) +
                        "GB";
            }
        }
        return fileSizeString;
    }


    public static String formetSizeWithOutDecimal(long fileS) {

        // Each unit is found by shifting, so the value is truncated and not rounded: 1536 gives
        // "1KB" and 3145728 gives "3MB".
        String fileSizeString = "";
        if (fileS <= 0) {
            return "0B";
        } else if (fileS < 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS < 1024000) {
            fileSizeString = (fileS >> 10) + "KB";
        } else if (fileS < 1048576000) {
            fileSizeString = (fileS >> 20) + "MB";
        } else {
            fileSizeString = (fileS >> 30) + "GB";
        }
        return fileSizeString;
    }


    public static Activity getActivity(Context context) {
        // A context that is not an Activity throws ClassCastException, which is caught so null is
        // returned; a null context is also returned as null.
        try {
            return (Activity) context;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }


    /**
     * 获得应用程序图标
     *
     * @param path
     * @param packageName
     * @return
     */
    public static Drawable getAppIcon(String path, String packageName) {
        // An installed package wins over the APK file; if it is not installed, the archive at path
        // is parsed. With an empty path or name, only the check below runs.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(packageName)) {
            if (hasInstalled(packageName)) {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = BaseApplication.curContext
                            .getPackageManager().getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                return BaseApplication.curContext.getPackageManager().getApplicationIcon(
                        packageInfo.applicationInfo);
            }
            PackageManager packageManager = BaseApplication.getPm();
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path,
                    PackageManager.GET_ACTIVITIES);
            if (null != packageInfo) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                // loadIcon resolves the icon from the source dirs, so both are pointed at the APK
                // path before loading.
                applicationInfo.sourceDir = path;
                applicationInfo.publicSourceDir = path;
                return applicationInfo.loadIcon(packageManager);
            }
        }
        // Reached when path or name is empty, or when the APK could not be parsed. In the last
        // case hasInstalled was already false, so this normally gives null.
        if (!TextUtils.isEmpty(packageName) && hasInstalled(packageName)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = BaseApplication.curContext
                        .getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            return BaseApplication.curContext.getPackageManager().getApplicationIcon(
                    packageInfo.applicationInfo);
        }
        return null;
    }

    /**
     * 获取当前ram使用百分比
     *
     * @return
     */
    public static int getMemoryPer() {

        // The percent is truncated by integer division, used / (total / 100). For example, total
        // 4000000000 and available 1000000000 give 3000000000 / 40000000 = 75. It stays 0 below
        // KITKAT or when totalMem is under 100.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) (BaseApplication.curContext
                .getSystemService(Context.ACTIVITY_SERVICE))).getMemoryInfo(memoryInfo);
        int percent = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 版本>=4.4
            long usedMemory, totalMem;
            totalMem = memoryInfo.totalMem;
            JLog.i(TAG, "getMemoryPer-l2=" + totalMem + "--localMemoryInfo.availMem=" + memoryInfo.availMem);
            if (totalMem >= 100) {
                usedMemory = totalMem - memoryInfo.availMem;
                percent = (int) (usedMemory / (totalMem / 100));
            }
            JLog.i(TAG, "getMemoryPer-l2=" + totalMem + "--localMemoryInfo.j=" + percent);
        }
        return percent;
    }

    /**
     * An empty or null name gives false without a lookup; any exception from the lookup, such as
     * for an unknown package, also gives false.
     */
    public static boolean hasInstalled(Context context, String appPackage) {
        if (TextUtils.isEmpty(appPackage)) {
            return false;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(appPackage, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }

    /**
     * Same check as the overload above, made against BaseApplication.curContext.
     */
    public static boolean hasInstalled(String appPackage) {
        if (TextUtils.isEmpty(appPackage)) {
            return false;
        }
        try {
            PackageInfo packageInfo = BaseApplication.curContext
                    .getPackageManager().getPackageInfo(appPackage, 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }

    /**
     * 检测sd卡是否存在
     *
     * @return
     */
    public static boolean haveSDCard() {
        // True only when the state is MEDIA_MOUNTED; other states, such as a read-only mount, and
        // any exception give false.
        boolean mounted = false;
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mounted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mounted;
    }

    /**
     * 判断是否安装了某应用
     *
     * @param ctx
     * @param packagename
     * @return
     */
    public static boolean isAppInstalled(Context ctx, String packagename) {
        // Unlike hasInstalled, it does not check for an empty name first; any exception, including
        // NameNotFoundException, gives false.
        try {
            Log.d("appcheck", "---isAppInstalled----context--"+ctx);
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packagename,
                    0);
            if (info != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断当前应用程序是否是系统应用
     */
    public static boolean isSystemAppliation() {
        // Tests FLAG_SYSTEM on this app's own ApplicationInfo, not on any other package.
        if ((BaseApplication.curContext.getApplicationInfo().flags &
                ApplicationInfo.FLAG_SYSTEM) != 0) {
            return true;

        } else {
            return false;
        }

    }

    public static boolean isSystemPackage(String appPackage) {
        // isSystem starts false and the empty catch leaves it that way, so an unknown package or
        // any other failure gives false; flag only carries the FLAG_SYSTEM test result.
        boolean isSystem = false;
        int flag = 0;
        try {
            PackageInfo packageInfo = BaseApplication.curContext
                    .getPackageManager().getPackageInfo(appPackage, 0);
            if ((packageInfo != null)
                    && ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)) {
                flag = 1;
            } else
                flag = 0;

            if (flag == 1)
                isSystem = true;
            else
                isSystem = false;
        } catch (Exception e) {
        }
        return isSystem;
    }


    /**
     * 作用:结束指定pid的进程
     */
    public static void killProcess(String packageName, int pid) {
        try {
            Log.i(TAG, "killProcess-paramString=" + packageName
                    + "--paramInt=" + pid);
            // pid 0 is skipped and any other value is passed on; packageName is only logged.
            if (pid != 0) {
                killProcessByPid(pid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "killProcess-localException=" + e.getMessage());
        }

    }

    public static void killProcessByPid(int pid) {
        try {
            // Any exception from Process.killProcess is logged and swallowed, so callers never see
            // a failure.
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "killProcess-localException=" + e.getMessage());
        }
    }



    public static void showDrawableIcon(String icon_path,String packageName,ImageView imageView,int default_drawId){
        // Falls back to default_drawId when getAppIcon finds nothing. Exceptions, such as from a
        // null imageView, are logged and the view is left unchanged.
        try {
            Drawable drawable=getAppIcon(icon_path, packageName);
            if(drawable!=null){
                imageView.setImageDrawable(drawable);
            }else {
                imageView.setImageResource(default_drawId);
            }
        } catch (Exception e) {
            Log.i("drawable","showDrawableIcon Exception:"+e.getMessage());
            e.printStackTrace();
        }
    }


}
