/*
 * Turns byte counts into display strings: a value with its unit, a bare value paired with a
 * separate unit lookup that uses the same thresholds, a value/unit array, and a rounding of
 * storage size up to a standard capacity.
 */
package com.obvivex.securitycenter.utils;

import android.util.Log;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class TrashClearUtils {

    /**
     * The English locale keeps the decimal point a dot; at most two fraction digits are shown.
     */
    private static NumberFormat mSizeFormat = NumberFormat.getInstance(Locale.ENGLISH);
    static {
        mSizeFormat.setMaximumFractionDigits(2);
    }

    /**
     * Switches unit at decimal thresholds but divides by 1024, so 1500 gives 1500/1024 = 1.46K;
     * zero returns "0M" and negatives fall into the byte branch.
     */
    public static String getHumanReadableSizeMore(long size) {
        if (size == 0) {
            return "0M";
        } else if (size < 1000) {
            return size + "B";
        } else if (size < 1024000) {
            return mSizeFormat.format((float) size / 1024) + "K";
        } else if (size < 1024000000) {
            return mSizeFormat.format((float) size / 1024 / 1024) + "M";
        } else {
            return mSizeFormat.format((float) size / 1024 / 1024 / 1024) + "G";
        }
    }

    /**
     * 转换文件大小 返回数值和单位
     */
    public static String[] getHumanReadableSizeAndUnit(long fileS) {

        String[] tips = new String[2];
        // Negative input yields the value "0" with unit "1"; otherwise, for example, 1536 gives
        // {"1.5", "KB"}. String.format uses the default locale, so the separator may differ from a
        // dot.
        if (fileS < 0) {
            tips[0] = "0";
            tips[1] = "1";
        } else if (fileS < 1024) {
            tips[0] = String.valueOf(fileS);
            tips[1] = "B";
        } else if (fileS < 1048576) {
            tips[0] = String.format("%.1f", fileS / 1024.00);
            tips[1] = "KB";
        } else if (fileS < 1073741824) {
            tips[0] = String.format("%.1f", fileS / 1048576.00);
            tips[1] = "MB";
        } else {
            tips[0] = String.format("%.1f", fileS / 1073741824.00);
            tips[1] = "GB";
        }

        return tips;
    }

    /**
     * Same thresholds and divisions as getHumanReadableSizeMore without the unit, so 2000000 gives
     * "1.91" and getHumanReadableSizeUnit supplies "M".
     */
    public static String getHumanReadableSize(long size) {
        if (size < 1000) {
            return size + "";
        } else if (size < 1024000) {
            return mSizeFormat.format((float) size / 1024);
        } else if (size < 1024000000) {
            return mSizeFormat.format((float) size / 1024 / 1024);
        } else {
            return mSizeFormat.format((float) size / 1024 / 1024 / 1024);
        }
    }

    private static boolean isNumeric(String str) {
        Log.i("2222", "str=" + str);
        // The star allows zero digits, so an empty string also matches.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static String getHumanReadableSizeUnit(long size) {
        if (size < 1000) {
            return "B";
        } else if (size < 1024000) {
            return "K";
        } else if (size < 1024000000) {
            return "M";
        } else {
            return "G";
        }
    }

    /**
     * 按常见存储容量（8G 到 1T）向上取整得到总空间
     */
    public static long getToatalSize(long size) {
        // For example, 20 GiB (21474836480) lands in the 32 GiB step; anything above 1 TiB is
        // returned unchanged.
        if(size <= 8589934592L) {
            return 8589934592L;
        } else if(size <= 17179869184L) {
            return 17179869184L;
        } else if(size <= 34359738368L) {
            return 34359738368L;
        } else if(size <= 68719476736L) {
            return 68719476736L;
        } else if(size <= 137438953472L) {
            return 137438953472L;
        } else if(size <= 274877906944L) {
            return 274877906944L;
        } else if(size <= 549755813888L) {
            return 549755813888L;
        } else if(size <= 1099511627776L) {
            return 1099511627776L;
        }
        return size;
    }
}
