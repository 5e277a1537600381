/*
 * Fetches a remote feature configuration through a chain of asynchronous HTTP calls and answers
 * yes/no questions from the stored copy. updateFunctionConfig starts the chain. requestRealHost
 * gets a server base URL, cached in SharedPreferencesUtil after the first successful lookup.
 * requestFunctionConfig posts the last update time and stores the returned feature list as JSON,
 * then requestActiveInfo stores activation days and a server timestamp before handing the host to
 * the caller's IFunctionStep. Each step starts the next only from inside a success callback, so a
 * failed request, a bad body or an empty host ends the chain there. The isCan… and
 * isShowUserPolicy checks read the stored JSON, find an entry by key and require status 1 and a
 * passed protect-day window.
 */
package com.obvivex.securitycenter.function;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.securitycenter.bean.FunctionManagerBean;
import com.obvivex.securitycenter.bean.FunctionManagerBeanRes;
import com.obvivex.securitycenter.clean.custmerxutils.PriXutilStringCallBack;
import com.obvivex.securitycenter.clean.custmerxutils.XExtends;
import com.obvivex.securitycenter.utils.GsonParseUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.Porting;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class FunctionManager {

    public static final String TAG = "FunctionManager";

    /**
     * 更新服务器配置功能
     */
    public static void updateFunctionConfig(Context context) {
    // The step is only reached after the function-config and active-info requests both succeed;
    // its boolean argument is ignored here, and only the host is used.
    requestRealHost(context, new IFunctionStep() {
      @Override
      public void onResult(boolean result, String realHost) {
        // realHost is the same base URL the earlier steps used, so the notice request goes to the
        // server chosen by requestRealHost.
        NoticeConfigManager.requestNoticeConfig(context, realHost);
      }
    });
    }

    /**
     * 1 请求到服务的真实地址
     */
    private static void requestRealHost(final Context context, final IFunctionStep step) {
        // A non-empty cached host skips the lookup request entirely, so after the first success
        // the host is never looked up again from this method.
        final String realHost = SharedPreferencesUtil.getRealHost(context.getApplicationContext());

        if (TextUtils.isEmpty(realHost)) {
            // With no cached host, the lookup is posted to the root host, and the identifying
            // shipment key is sent as a form body parameter.
            RequestParams params = new RequestParams(SharedPreferencesUtil.getRootHost() + "unity/project/rs/appServer");
            params.addBodyParameter("shipmentKey", Porting.getShipmentKey());

            if (JLog.isDebug) {
                Log.i(TAG, "requestRealHost params.getUri(): " + params.getUri());
            }

            XExtends.http().post(params, new PriXutilStringCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (JLog.isDebug) {
                            Log.i(TAG, "requestRealHost onSuccess: " + result);
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "code" is absent, which lands in the
                        // catch below; a present but different code only logs.
                        if ("00000".equals(jsonObject.getString("code")) && jsonObject.has("data")) {
                            JSONObject dataObject = (JSONObject) jsonObject.opt("data");
                            if (dataObject != null) {
                                String serverUrl = dataObject.optString("serverUrl");
                                // An empty or missing serverUrl stores nothing and stops the
                                // chain, so the step is never called on this run.
                                if (!TextUtils.isEmpty(serverUrl)) {
                                    // The host is saved before the config request so that later
                                    // runs take the cached branch even if the config request then
                                    // fails.
                                    SharedPreferencesUtil.saveRealHost(context.getApplicationContext(), serverUrl);
                                    requestFunctionConfig(context, serverUrl, step);
                                }
                            }

                        } else {
                            Log.e(TAG, "requestRealHost code!=00000");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "requestRealHost JSONException: " + e);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e(TAG, "requestRealHost onError: " + ex.getMessage());
                }

            });
        } else {
            if (SharedPreferencesUtil.shouldRequest(context)) {
                // Only the cached-host path is gated by shouldRequest; a run that just looked up
                // the host always goes on to request the config.
                requestFunctionConfig(context, realHost, step);
            }
        }
    }

    /**
     * 2 请求设备激活时间
     */
    private static void requestActiveInfo(final Context context, final String realHost, final IFunctionStep step) {
        // A null or empty host sends nothing and never calls the step.
        if (!TextUtils.isEmpty(realHost)) {
            RequestParams params = new RequestParams(realHost + "ics/api/actinfo/findActiveInfo");
            if (JLog.isDebug) {
                Log.i(TAG, "requestActiveInfo params.getUri(): " + params.getUri());
            }
            XExtends.http().get(params, new PriXutilStringCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (JLog.isDebug) {
                            Log.i(TAG, "requestActiveInfo onSuccess: " + result);
                        }
                        // The step fires before the body is parsed, so the notice request starts
                        // even when the response code is wrong or the fields below are missing.
                        if (step != null) {
                            step.onResult(true, realHost);
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        if ("00000".equals(jsonObject.getString("code")) && jsonObject.has("data")) {
                            JSONObject dataObject = (JSONObject) jsonObject.opt("data");
                            if (dataObject != null) {
                                // getInt and getLong throw JSONException if either field is
                                // missing; both reads come before both saves, so a missing
                                // timestamp also leaves act_days unsaved.
                                int act_days = dataObject.getInt("act_days");
                                long server_timestamp = dataObject.getLong("server_timestamp");
                                SharedPreferencesUtil.saveActiveInfoTime(context.getApplicationContext(), act_days);
                                SharedPreferencesUtil.saveLastRequestTime(context.getApplicationContext(), server_timestamp);
                            } else {
                                Log.e(TAG, "requestActiveInfo o2 == null: ");
                            }

                        } else {
                            Log.e(TAG, "requestActiveInfo code!=00000");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "requestActiveInfo JSONException: " + e);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e(TAG, "requestActiveInfo onError: " + ex.getMessage());
                }

            });
        }
    }

    /**
     * 3 更新功能配置
     */
    private static void requestFunctionConfig(final Context context, final String realHost, final IFunctionStep step) {

        // A null or empty host ends the chain here without calling requestActiveInfo or the step.
        if (!TextUtils.isEmpty(realHost) && realHost != null) {
            RequestParams params = new RequestParams(realHost + "unity/api/manage/function/v1");

            if (JLog.isDebug) {
                Log.i(TAG, "requestFunctionConfig params.getUri(): " + params.getUri());
                Log.i(TAG, "requestFunctionConfig last_updateTime: " + SharedPreferencesUtil.getFunctionConfigTime(context));
            }
            // The stored update time is sent as a string so the server can compare it with its
            // own; it is replaced only when a non-empty result list comes back.
            params.addBodyParameter("updateTime", String.valueOf(SharedPreferencesUtil.getFunctionConfigTime(context)));
            XExtends.http().post(params, new PriXutilStringCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        if (JLog.isDebug) {
                            Log.i(TAG, "requestFunctionConfig onSuccess: " + result);
                        }

                        JSONObject jsonObject = new JSONObject(result);
                        if ("00000".equals(jsonObject.getString("code")) && jsonObject.has("data")) {
                            // Only the "data" field is handed to Gson, which maps it to
                            // FunctionManagerBeanRes; a null result skips both the save and the
                            // next step.
                            String partOfData = jsonObject.getString("data");
                            FunctionManagerBeanRes functionManagerBeanRes = GsonParseUtils.parseSingleBean(partOfData, FunctionManagerBeanRes.class);

                            if (functionManagerBeanRes != null) {
                                // An empty or null list keeps the previously stored config and
                                // update time unchanged, so the checks below keep answering from
                                // the old list.
                                if(functionManagerBeanRes.getResult() !=null && functionManagerBeanRes.getResult().size() > 0){
                                    SharedPreferencesUtil.saveFunctionConfigTime(context, functionManagerBeanRes.getUpdateTime());
                                    // The list is re-serialized to JSON, and this string is what
                                    // every check method parses back into FunctionManagerBean
                                    // objects.
                                    SharedPreferencesUtil.saveFunctionConfig(context.getApplicationContext(), new Gson().toJson(functionManagerBeanRes.getResult()));
                                }

                                // The active-info request runs whenever the body parsed, including
                                // when the list was empty and nothing was saved.
                                requestActiveInfo(context, realHost, step);
                            }


                        } else {
                            Log.e(TAG, "requestFunctionConfig code!=00000");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "requestFunctionConfig JSONException: " + e);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e(TAG, "requestFunctionConfig onError: " + ex);
                }

            });
        }
    }



    /**
     * 是否可以查看广告
     */
    public static boolean isCanScanOverAd(Context context) {
        // With no stored config, for example before the first successful fetch, the answer is
        // false.
        String functionConfig = SharedPreferencesUtil.getFunctionConfig(context);
        if(TextUtils.isEmpty(functionConfig)){
            return false;
        }
        try {
            if (JLog.isDebug) {
                Log.d("FunctionManager", "isCanScanOverAd " + functionConfig);
            }

            // Any parse or runtime exception is swallowed by the catch below and the method falls
            // through to false.
            List<FunctionManagerBean> functionManagerBeans = (List<FunctionManagerBean>) GsonParseUtils.parseListBean(functionConfig, FunctionManagerBean.class);

            if (functionManagerBeans != null && functionManagerBeans.size() > 0) {
                for (FunctionManagerBean functionManagerBean : functionManagerBeans) {
                    // The first entry with this key decides the result; later entries with the
                    // same key are never looked at.
                    if ("scan_end_ad".equals(functionManagerBean.getKey())) {
                        if (functionManagerBean.getStatus() == 1) {
                            // For example, an entry with status 1 and protectDay 3 returns true
                            // only when the stored active value is above 3; status 0 or 2 returns
                            // false at once.
                            return isNotInProtectDay(context, functionManagerBean);
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                Log.d("FunctionManager", "isCanScanOverAd 11 return false");
                return false;
            }

        } catch (Exception e) {

        }
        // Reached when no entry has the key or an exception was caught, so an absent key means
        // false.
        return false;
    }

    /**
     * Same lookup as isCanScanOverAd, but with the caller's key; a null key makes key.equals
     * throw, the catch swallows it and the result is false.
     */
    public static boolean isCanAd(Context context, String key) {
        String functionConfig = SharedPreferencesUtil.getFunctionConfig(context);
        if(TextUtils.isEmpty(functionConfig)){
            return false;
        }
        try {
            if (JLog.isDebug) {
                Log.d("FunctionManager", "isCanScanOverAd " + functionConfig);
            }

            List<FunctionManagerBean> functionManagerBeans = (List<FunctionManagerBean>) GsonParseUtils.parseListBean(functionConfig, FunctionManagerBean.class);
            if (functionManagerBeans != null && functionManagerBeans.size() > 0) {
                for (FunctionManagerBean functionManagerBean : functionManagerBeans) {
                    if (key.equals(functionManagerBean.getKey())) {
                        if (functionManagerBean.getStatus() == 1) {
                            return isNotInProtectDay(context, functionManagerBean);
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                Log.d("FunctionManager", "isCanScanOverAd 11 return false");
                return false;
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 是否还在保护性天数内，true则不再保护期内，可以弹出广告
     */
    private static boolean isNotInProtectDay(Context context, FunctionManagerBean functionManagerBean) {

        // A null entry counts as still protected, so callers get false.
        if (functionManagerBean == null) {
            return false;
        }

        if (JLog.isDebug) {
            Log.d("FunctionManager", "isProtectDay " + functionManagerBean + " getActiveInfo(context)=" + SharedPreferencesUtil.getActiveInfo(context));
        }

        // Strictly less than: with protectDay 7, a stored active value of 7 gives false and 8
        // gives true, so an unset active value of 0 blocks every entry whose protectDay is 0 or
        // more.
        return functionManagerBean.getProtectDay() < SharedPreferencesUtil.getActiveInfo(context);
    }

    /**
     * 是否可以查看广告
     */
    public static boolean isCanCleanOverAd(Context context) {
        String functionConfig = SharedPreferencesUtil.getFunctionConfig(context);
        if(TextUtils.isEmpty(functionConfig)){
            return false;
        }
        if (JLog.isDebug) {
            Log.d("FunctionManager", "isCanCleanOverAd " + functionConfig);
        }

        try {
            // Unlike isCanScanOverAd, an empty list has no separate branch and simply reaches the
            // final false.
            List<FunctionManagerBean> functionManagerBeans = (List<FunctionManagerBean>) GsonParseUtils.parseListBean(functionConfig, FunctionManagerBean.class);

            if (functionManagerBeans != null && functionManagerBeans.size() > 0) {
                for (FunctionManagerBean functionManagerBean : functionManagerBeans) {
                    // Uses the key "scan_end_page_ad", so the scan-end and clean-end checks are
                    // turned on and off by separate config entries.
                    if ("scan_end_page_ad".equals(functionManagerBean.getKey())) {
                        if (functionManagerBean.getStatus() == 1) {
                            return isNotInProtectDay(context, functionManagerBean);
                        } else {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;

    }

    /**
     * 是否显示隐私政策
     */
    public static boolean isShowUserPolicy(Context context) {
        String functionConfig = SharedPreferencesUtil.getFunctionConfig(context);
        if(TextUtils.isEmpty(functionConfig)){
            return false;
        }
        try {
            List<FunctionManagerBean> functionManagerBeans = (List<FunctionManagerBean>) GsonParseUtils.parseListBean(functionConfig, FunctionManagerBean.class);

            if (functionManagerBeans != null && functionManagerBeans.size() > 0) {
                for (FunctionManagerBean functionManagerBean : functionManagerBeans) {
                    // The policy flag goes through the same status and protect-day test as the ad
                    // checks, so it stays false until the stored active value exceeds the entry's
                    // protectDay.
                    if ("user_agreement_policy_config".equals(functionManagerBean.getKey())) {
                        if (functionManagerBean.getStatus() == 1) {
                            return isNotInProtectDay(context, functionManagerBean);
                        } else {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;

    }

}
