/*
 * Parcelable record of one feature setting, identified by a key and carrying status and protectDay
 * integers. The string constants are key values.
 */
package com.obvivex.securitycenter.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionManagerBean implements Parcelable {
    public final static String SPLASH_AD = "splash_ad";
    public final static String SCAN_END_PAGE_AD = "scan_end_page_ad";
    public final static String SCAN_END_AD = "scan_end_ad";
    public final static String MEMORY_AD = "memory_ad";
    public final static String BATTERY_PROTECT_AD = "battery_protect_ad";
    public final static String VIRUS_SCAN_AD = "virus_scan_ad";
    public final static String SCAN_RANGE_NOTICE = "san_range_notice";
    public final static String CHARGING_NOTICE = "charging_notice";
    public final static String USER_AGREEMENT_POLICY_CONFIG = "user_agreement_policy_config";

    private int protectDay;
    private int status;
    private String key;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: protectDay, status, then
     * key. Changing one order without the other mixes up the values. This protected constructor is
     * the class's only constructor, so inside this class instances come from CREATOR.
     */
    protected FunctionManagerBean(Parcel in) {
        protectDay = in.readInt();
        status = in.readInt();
        key = in.readString();
    }

    /**
     * Lets Android rebuild the object from a Parcel and create arrays of it when it is passed
     * through Intents or Bundles.
     */
    public static final Creator<FunctionManagerBean> CREATOR = new Creator<FunctionManagerBean>() {
        @Override
        public FunctionManagerBean createFromParcel(Parcel in) {
            return new FunctionManagerBean(in);
        }

        @Override
        public FunctionManagerBean[] newArray(int size) {
            return new FunctionManagerBean[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(protectDay);
        dest.writeInt(status);
        dest.writeString(key);
    }

    public int getProtectDay() {
        return protectDay;
    }

    public String getKey() {
        return key;
    }

    public int getStatus() {
        return status;
    }


    @Override
    public String toString() {
        return "FunctionManagerBean{" +
                "protectDay=" + protectDay +
                ", status=" + status +
                ", key='" + key + '\'' +
                '}';
    }
}
