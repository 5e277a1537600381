/*
 * Decides whether the user-agreement screen is needed and builds intents to show it, or to open
 * the agreement or privacy page in AgentWebViewActivity. The decision reads the licence system
 * setting first, then the isFirst flag kept by PolicyPreferencesUtil.
 */
package com.mitaren.policylib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LicenseManager {
    /**
     * Returns true only when the licence value is not 1 and isFirst has not been saved as true.
     * UserAgreeActivity saves isFirst on accept and closes itself whenever this returns false.
     */
    public static boolean checkLicense(Context context) {

        // A licence value of 1 means no agreement needs to be shown
        int licenceResult = LicenceUtil.getLicenceValue(context);
        Log.d("LicenseManager", "LicenceUtil.getLicenceValue(context)=" + licenceResult);
        if (licenceResult == 1) {
            return false;
        }

        /**
         * Check whether the agreement has been accepted before
         */
        boolean isFirst = PolicyPreferencesUtil.getBoolean(context, "isFirst", false);
        Log.d("LicenseManager", "isNormalFirst=" + !isFirst);
        if (!isFirst) {
            return true;
        }
        return false;
    }

    public static Intent getUseAgreeIntent(Activity From) {
        Intent intent = new Intent(From, UserAgreeActivity.class);
        return intent;
    }

    /**
     * isPolicy true opens the privacy page; false opens the user agreement.
     */
    public static void goAgeWeb(Activity From, boolean isPolicy) {
        String url = "https://policy.example/user_agreement";
        if (isPolicy) {
            url = "https://policy.example/privacy_policy";
        }
        Intent intent = new Intent(From, AgentWebViewActivity.class);
        intent.putExtra("p_loadUrl", url);
        From.startActivity(intent);
    }
}
