/*
 * Reports storage volume paths and internal storage sizes. getVolumes uses the public
 * StorageManager API on Android 11 and later, and reflection on older releases. Each way adds one
 * Volume per path it could read. getStorageStats uses StorageStatsManager for the primary volume
 * on Android 12 and later, and otherwise, or on failure, falls back to StatFs on the data
 * directory. getStorageInfoDes turns a used/total pair into "used/total" text.
 */
package com.obvivex.securitycenter.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.obvivex.securitycenter.base.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StorageUtils {

    /**
     * Holds only a path; the private setter means only this class fills it.
     */
    public static class Volume {
        private String path;

        public String getPath() {
            return path;
        }

        private void setPath(String path) {
            this.path = path;
        }
    }


    /*
     * 获取存储卷
     */
    public static ArrayList<Volume> getVolumes() {
        // Android 11 is API 30 (R); older releases go through the reflective path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getStorageVolumesR();
        } else {
            return getStorageVolumesQ();
        }
    }


    public static ArrayList<Volume> getStorageVolumesQ() {
        ArrayList<Volume> result = new ArrayList<>();
        StorageManager mStorageManager =
                (StorageManager) BaseApplication.getApplication().getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList and getPathFile are reached by reflection. A volume whose calls throw
            // is skipped, and a failure outside the loop returns whatever was collected so far,
            // possibly nothing.
            Class<?> clazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeListMethod = StorageManager.class.getMethod("getVolumeList");
            getVolumeListMethod.setAccessible(true);
            Object[] volumes = (Object[]) getVolumeListMethod.invoke(mStorageManager);
            if (volumes != null) {
                for (Object o : volumes) {
                    try {
                        Volume volume = new Volume();
                        File file = (File) clazz.getMethod("getPathFile").invoke(o);
                        String pathString = file.toString();
                        JLog.d("", "getVolume pathString: " + pathString);
                        volume.setPath(pathString);
                        result.add(volume);
                    } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<Volume> getStorageVolumesR() {
        ArrayList<Volume> result = new ArrayList<>();
        ArrayList<String> pathsList = new ArrayList<>();
        StorageManager mStorageManager =
                (StorageManager) BaseApplication.getApplication().getSystemService(Context.STORAGE_SERVICE);
        try {
            List<StorageVolume> volumes = mStorageManager.getStorageVolumes();
            JLog.d("", "[getStorageVolumes]volumes are: " + volumes);
            for (int index = 0; index < volumes.size(); index++) {
                StorageVolume storageVolume = volumes.get(index);
                // getDirectory can return null, for example for a volume that is not mounted; such
                // volumes are left out.
                File file = storageVolume.getDirectory();
                if (file != null) {
                    Volume volume = new Volume();
                    String pathString = file.toString();
                    JLog.d("", "getStorageVolumes pathString: " + pathString);
                    volume.setPath(pathString);
                    result.add(volume);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 获取内部存储可用空间
     */
    public static long getAvailableInternalMemorySize() {
        // The -1 start value is always overwritten before return.
        long availableSize = -1L;
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        // Bytes = available blocks × block size; e.g. 1,000,000 blocks × 4,096 gives 4,096,000,000
        // bytes.
        availableSize = availableBlocks * blockSize;
        return availableSize;
    }

    /*
     * 获取内部存储总空间
     */
    public static long getTotalInternalMemorySize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * 获取存储总空间和可用空间
     * 优先通过主存储卷的UUID查询，获取不到时使用内部存储的StatFs大小
     */
    public static long[] getStorageStats(Context context) {
        // Index 0 holds total bytes and index 1 free bytes; both start at 0, which triggers the
        // fallback below.
        long[] stats = new long[2];
        final StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        final StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            // Only the first primary volume is used; the break stops the loop there.
            for (StorageVolume storageVolume : storageManager.getStorageVolumes()) {
                if (storageVolume.isPrimary()) {
                    // Android 12 is API 31 (S); older releases pass the StatFs total through
                    // TrashClearUtils.getToatalSize.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        stats[0] = storageStatsManager.getTotalBytes(storageVolume.getStorageUuid());
                        stats[1] = storageStatsManager.getFreeBytes(storageVolume.getStorageUuid());
                    } else {
                        stats[0] = TrashClearUtils.getToatalSize(getTotalInternalMemorySize());
                        stats[1] = getAvailableInternalMemorySize();
                    }
                    break;

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no primary volume was found, when an IOException was thrown, or when the
        // total came back as zero or less.
        if (stats[0] <= 0) {
            stats[0] = TrashClearUtils.getToatalSize(getTotalInternalMemorySize());
            stats[1] = getAvailableInternalMemorySize();
        }
        return stats;
    }

    /**
     * On API 31 and later, used = mems[0] − mems[1], with both formatted in base 1000. Below that,
     * mems is ignored and StatFs is read again, with TrashClearUtils doing the formatting.
     */
    public static String getStorageInfoDes(long[] mems) {
        String storageInfoDes = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            long total = mems[0];
            long free = mems[1];
            long used = total - free;
            String usedStr = formatFileSize(used, false);
            String totalStr = formatFileSize(total, false);
            storageInfoDes = usedStr + "/" + totalStr;
        } else {
            long toatalSize = TrashClearUtils.getToatalSize(getTotalInternalMemorySize());
            String usedStr = TrashClearUtils.getHumanReadableSizeMore(toatalSize - getAvailableInternalMemorySize());
            String totalStr = TrashClearUtils.getHumanReadableSizeMore(toatalSize);
            storageInfoDes = usedStr + "/" + totalStr;
        }
        return storageInfoDes;
    }

    private static final String B = "B";
    private static final String K = "K";
    private static final String M = "M";
    private static final String G = "G";

    /**
     * Picks the largest unit below the size and drops the fraction. Example with metric false:
     * 500,000,000 is at least 1000² but below 1000³, so 500,000,000 / 1,000,000 gives "500M".
     */
    private static String formatFileSize(Long size, boolean metric) {
        String display = "";
        if (Objects.isNull(size)) {
            return display;
        }
        // Zero gives "0B" straight away.
        if (size == 0) {
            return String.valueOf(0).concat(B);
        }
        // metric true divides by 1024 and false divides by 1000; the only caller here passes
        // false. Even 1024³ still fits in an int.
        int from = metric ? 1024 : 1000;
        // The "#" pattern prints no decimal places and rounds half-even, so 2.5 prints as "2".
        DecimalFormat df = new DecimalFormat("#");
        if (size < from) {
            display = df.format((double) size) + B;
        } else if (size < from * from) {
            display = df.format((double) size / (double) from) + K;
        } else if (size < from * from * from) {
            display = df.format((double) size / (double) (from * from)) + M;
        } else {
            display = df.format((double) size / (double) (from * from * from)) + G;
        }
        return display;

    }
}
