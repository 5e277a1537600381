/*
 * Builds one process-wide snapshot of device, app, locale, screen, storage, memory, CPU and
 * network details. getInstance creates the single instance on its first call, and the private
 * constructor reads everything through BaseApplication.curContext, so that context must already
 * exist. Most values are read once at construction, and refreshInfo re-reads only locale and
 * network type. The static getAPNType can also be called on its own and updates the shared static
 * networkType as a side effect. The /proc readers and the identifier lookups catch their
 * exceptions and leave defaults such as 0 or null.
 */
package com.obvivex.securitycenter.bean;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.Porting;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class ClientInfo {

    /**
     * Network codes returned by getAPNType and check2GOr3GNet; the numbers do not follow
     * generation order (MOBILE_3G is 1, MOBILE_2G is 2), so they cannot be compared by size.
     */
    public static final int MOBILE_2G = 2;
    public static final int MOBILE_3G = 1;
    public static final int MOBILE_4G = 4;
    public static final int WIFI = 3;
    public static final int MOBILE = 5;
    public static final int NONET = 0;

    /**
     * Created by getInstance on first use and then shared for the rest of the process.
     */
    private static ClientInfo instance;

    public String packageName;// 包名
    public String androidVerName;// Rom版本
    public String androidVersion;// 系统版本
    /**
     * The constructor stores PackageInfo.versionName, a string, here, while appVersion receives
     * the numeric versionCode.
     */
    public String appVersionCode = null;// 软件版本
    public int androidVerCode;// 系统版本号
    public String androidId;
    public int appVersion = 1; // 软件版本号
    public String cpu = null; // CPU信息
    public int ramSize = 0; // 内存大小
    public long romSize = 0; // 设备内部存储总空间，单位为byte
    public String channel = ""; // 渠道号
    public String systemVersion;

    public String language;
    public String country;
    public String manufacturer;
    public String ua;
    public String brand;
    public String model;
    /**
     * Static and shared by all callers: getAPNType resets it to NONET on entry and sets it again
     * once a connected network has been classified.
     */
    public static byte networkType;
    public int screenWidth;
    public int screenHeight;
    public String screenSize;
    public short dpi;
    public int netStatus;
    public String sdCardSize;
    /**
     * Install identifier, loaded from SharedPreferences or, the first time, generated as a random
     * UUID and saved there (see getImei).
     */
    public String tid;
    public String smt_sn;
    public String chipid;

    private static final String TAG = "ClientInfo";

    /**
     * uni1_id and uni2_id are filled from Porting in getSMtSN, and only while they are still
     * empty.
     */
    public String uni1_id;
    public String uni2_id;

    /**
     * Reads the "UMENG_CHANNEL" string from this package's manifest meta-data; returns null when
     * the package manager is null, the package is not found, there is no meta-data bundle or the
     * key is absent.
     */
    private String getAppMetaData(PackageManager packageManager) {
        String metaData = null;
        if (packageManager != null) {
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        metaData = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return metaData;
    }


    /**
     * The steps inside the try block run in order, so an exception there (for example from the
     * package lookup) skips the CPU, memory, locale and identifier steps and leaves their
     * defaults. The build, network, screen and storage values after the block are still set.
     */
    private ClientInfo() {
        Context context = BaseApplication.curContext;
        packageName = context.getPackageName();
        androidVerName = Build.DISPLAY;
        androidVersion = "" + android.os.Build.VERSION.RELEASE;
        androidVerCode = android.os.Build.VERSION.SDK_INT;
        androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        systemVersion = Porting.getSysVersion();
        PackageInfo packinfo;
        PackageManager pm = context.getPackageManager();
        try {
            packinfo = pm.getPackageInfo(packageName, 0);
            appVersionCode = packinfo.versionName;
            appVersion = packinfo.versionCode;
            cpu = getCpuInfo();
            ramSize = getTotalMemory(context);
            romSize = getTotalInternalMemorySize();

            WifiManager manager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            manager.getConnectionInfo();
            Locale locale = context.getResources().getConfiguration().locale;
            language = locale.getLanguage();
            country = locale.getCountry();// CN
            if (JLog.isDebug) {
                JLog.i("long", "channelCode-->" + channel + "--systemVersion=" + systemVersion
                        + "--appVersionCode=" + appVersionCode
                        + "--androidVersion-" + androidVersion
                        + "-androidVerName-" + androidVerName
                        + "-androidVerCode-" + androidVerCode);
            }
            // Loads or creates tid, then fills the hardware identifiers through getSMtSN.
            getImei(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        manufacturer = android.os.Build.MANUFACTURER;
        brand = android.os.Build.BRAND;
        model = android.os.Build.MODEL;
        if (JLog.isDebug) {
            JLog.i(TAG, "brand-->" + brand + "---model-->" + model + " manufacturer=" + manufacturer);
        }
        // getAPNType has already stored this value in networkType; the assignment stores the same
        // value again.
        networkType = (byte) getAPNType(context);

        DisplayMetrics dm = context.getResources()
                .getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Puts the sides in portrait order so screenWidth is always the shorter side: a 2340x1080
        // landscape reading gives screenWidth 1080, screenHeight 2340 and screenSize "1080*2340".
        if (width > height) {
            screenWidth = height;
            screenHeight = width;
        } else {
            screenWidth = width;
            screenHeight = height;
        }
        screenSize = screenWidth + "*" + screenHeight;
        dpi = (short) dm.densityDpi;
        sdCardSize = getSDCardMemory();
    }

    /**
     * Keeps an existing tid. Otherwise it loads one from SharedPreferences, and if that is empty
     * too it generates a random UUID and saves it, so later launches reuse the same value. A null
     * context returns before getSMtSN runs.
     */
    public void getImei(Context context) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(tid)) {
            tid=SharedPreferencesUtil.getTid(context.getApplicationContext());
            if(TextUtils.isEmpty(tid)){
                tid = UUID.randomUUID().toString();
                SharedPreferencesUtil.saveTid(context.getApplicationContext(),tid);
            }

        }
        getSMtSN();
    }

    /**
     * Re-reads only the locale and the network type from BaseApplication.curContext; all other
     * fields keep their construction-time values.
     */
    public void refreshInfo() {
        Locale locale = BaseApplication.curContext.getResources().getConfiguration().locale;
        language = locale.getLanguage();
        country = locale.getCountry(); // CN
        networkType = (byte) getAPNType(BaseApplication.curContext);
    }

    /**
     * Fills each identifier from Porting only while it is still empty, so repeated calls keep the
     * first non-empty values. An exception stops the remaining lookups and is only logged.
     */
    private void getSMtSN() {
        try {
            if (TextUtils.isEmpty(smt_sn)) {
                smt_sn = Porting.getSMtSN();
            }
            if (TextUtils.isEmpty(chipid)) {
                chipid = Porting.getChipId();
            }
            if (TextUtils.isEmpty(uni1_id)) {
                uni1_id = Porting.getImei1Md5();
            }
            if (TextUtils.isEmpty(uni2_id)) {
                uni2_id = Porting.getImei2Md5();
            }
            if (JLog.isDebug) {
                JLog.i(TAG, "getSMtSN smt_sn：" + smt_sn + " chipid:" + chipid);
            }
        } catch (Exception e) {
            Log.e(TAG, "getSMtSN:" + e.getMessage());
        }
    }

    /**
     * Returns total external storage bytes as a decimal string, computed as block count times
     * block size: 1,000,000 blocks of 4096 bytes give "4096000000". Returns "0" when external
     * storage is not mounted.
     */
    private String getSDCardMemory() {
        String sdTotalSize = "0";
        long[] sdCardInfo = new long[2];
        String sDcString = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sDcString)) {
            File pathFile = Environment.getExternalStorageDirectory();
            StatFs statfs = new StatFs(
                    pathFile.getPath());

            // 获取SDCard上BLOCK总数 Number of blocks on the file system
            long nTotal = statfs.getBlockCountLong();
            // 获取SDCard上每个block的SIZE File system block size
            long nBlocSize = statfs.getBlockSizeLong();

            // 记得结果乘以SIZE
            sdCardInfo[0] = nTotal * nBlocSize;

            sdTotalSize = "" + sdCardInfo[0];
        }
        return sdTotalSize;
    }

    /**
     * Total bytes of the data partition, computed as block count times block size; both values are
     * held in long before multiplying, so large partitions do not overflow int.
     */
    private long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * Parses the first line of /proc/meminfo, normally like "MemTotal:  3869244 kB", by splitting
     * on whitespace and taking the second token, so the result is in kB (3869244 here). Any read
     * or parse failure returns 0.
     */
    private int getTotalMemory(Context context) { // 获取手机内存
        String memInfoPath = "/proc/meminfo";
        String firstLine;
        String[] arrayOfString;
        int initial_memory = 0;
        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            firstLine = localBufferedReader.readLine();
            if (firstLine != null) {
                arrayOfString = firstLine.split("\\s+");
                initial_memory = Integer.valueOf(arrayOfString[1]);

                localBufferedReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initial_memory;
    }

    /**
     * Classifies the cellular radio type. It returns NONET when the context is null or
     * READ_PHONE_STATE is not granted, MOBILE_4G for LTE, MOBILE_2G for the listed older types
     * including NETWORK_TYPE_UNKNOWN, and MOBILE_3G for everything else.
     */
    private static int check2GOr3GNet(Context context) {
        if (context == null) {
            return NONET;
        }
        TelephonyManager telphoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return NONET;
        }
        switch (telphoneManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;
            // default sits before the 3G cases and falls through to them, so any type not listed
            // above, including newer ones such as NR, returns MOBILE_3G.
            default:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:// 电信CDMA
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return MOBILE_3G;
        }
    }

    /**
     * Returns NONET for a null context, for no active network, or for a network that is not
     * CONNECTED. Otherwise cellular goes through check2GOr3GNet, Wi-Fi gives WIFI, and any other
     * valid type, such as Ethernet, is reported as MOBILE_3G.
     */
    public static int getAPNType(Context context) {
        int netType = NONET;
        // Reset first so that the static field reads NONET on every early return.
        networkType = NONET;
        if (context == null) {
            return NONET;
        }
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = check2GOr3GNet(context);
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface nif = en.nextElement();
                        for (Enumeration<InetAddress> inet = nif
                                .getInetAddresses(); inet.hasMoreElements(); ) {
                            InetAddress ip = inet.nextElement();
                            if (!ip.isLoopbackAddress()) {
                                if (ip instanceof Inet4Address) {
                                    // 判断是adsl还是gprs
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = WIFI;
            } else if (ConnectivityManager.isNetworkTypeValid(nType)) {
                netType = MOBILE_3G;
            }
            networkType = (byte) netType;
            JLog.i(TAG, "getAPNType-networkType=" + networkType);
        }
        return netType;
    }

    /**
     * Reads the first line of /proc/cpuinfo, splits it on whitespace and joins every token from
     * the third onward, each followed by a space: "Processor : AArch64 rev 4" yields "AArch64 rev
     * 4 ". Returns "" if the file is missing, empty or unreadable; try-with-resources closes both
     * readers.
     */
    private String getCpuInfo() {
        String[] cpuInfo = {"", ""}; // 1-cpu型号 //2-cpu频率
        String[] arrayOfString;
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader localBufferedReader = new BufferedReader(fr, 8192)) {
            String line = localBufferedReader.readLine();
            if (line != null) {
                arrayOfString = line.split("\\s+");
                for (int i = 2; i < arrayOfString.length; i++) {
                    cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
                }
            }
            line = localBufferedReader.readLine();
            if (line != null) {
                arrayOfString = line.split("\\s+");
                cpuInfo[1] += arrayOfString[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuInfo[0];
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Creates the instance on the first call, which needs BaseApplication.curContext to be set,
     * and returns that same instance on every later call.
     */
    public static ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }
        return instance;
    }

    /**
     * Lets the caller trigger construction at a chosen point instead of on first use.
     */
    public static void initClientInfo() {
        ClientInfo.getInstance();
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }
}
