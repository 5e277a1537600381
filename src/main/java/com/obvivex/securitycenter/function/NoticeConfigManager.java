/*
 * Fetches notice thresholds from the given server host and copies the values of four known keys
 * into SharedPreferencesUtil. The GET request runs asynchronously, and each result entry with a
 * matching response code is checked case-insensitively against the four key names. Each match is
 * stored through its own put method. Entries with other keys are skipped without a log, and error
 * responses, mismatched codes and JSON failures only log and leave the stored values unchanged.
 */
package com.obvivex.securitycenter.function;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.securitycenter.bean.NoticeConfig;
import com.obvivex.securitycenter.bean.NoticeConfigRes;
import com.obvivex.securitycenter.clean.custmerxutils.PriXutilStringCallBack;
import com.obvivex.securitycenter.clean.custmerxutils.XExtends;
import com.obvivex.securitycenter.utils.GsonParseUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class NoticeConfigManager {
    private static final String TAG = "NoticeConfigManager";


    /**
     * 请求通知的配置文件
     */
    public static void requestNoticeConfig(final Context context, final String realHost) {
        // A null or empty host sends no request and changes nothing.
        if(!TextUtils.isEmpty(realHost)){
            RequestParams params = new RequestParams(realHost + "unity/safety/config");
            if (JLog.isDebug) {
                Log.i(TAG, "requestNoticeConfig params.getUri(): " + params.getUri());
            }


            XExtends.http().get(params, new PriXutilStringCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        if (JLog.isDebug) {
                            Log.i(TAG, "requestNoticeConfig onSuccess: " + result);
                        }
                        JSONObject jsonObjectRes = new JSONObject(result);
                        if ("00000".equals(jsonObjectRes.getString("code")) && jsonObjectRes.has("data")) {
                            // The whole response body, not just its "data" field, is mapped to
                            // NoticeConfigRes, so the field layout Gson expects differs from the
                            // function-config parse.
                            NoticeConfigRes noticeConfigRes = GsonParseUtils.parseSingleBean(result, NoticeConfigRes.class);
                            if (noticeConfigRes != null) {
                                if (noticeConfigRes.getResult() != null && noticeConfigRes.getResult().size() > 0) {
                                    List<NoticeConfig> noticeConfigs = noticeConfigRes.getResult();
                                    // Each entry is tested against all four names; if the list
                                    // repeats a key, each put runs in order and the last value
                                    // wins.
                                    for (NoticeConfig noticeConfig : noticeConfigs) {
                                        // Key names are used exactly as the server sends them and
                                        // compared ignoring case, so "LOW_STORAGE_THRESHOLD" also
                                        // matches.
                                        if ("low_storage_threshold".equalsIgnoreCase(noticeConfig.getKeys())) {
                                            SharedPreferencesUtil.putStorageConfig(context, noticeConfig.getValues());
                                        }
                                        if ("sacn_scape_radio".equalsIgnoreCase(noticeConfig.getKeys())) {
                                            SharedPreferencesUtil.putScanRangeConfig(context, noticeConfig.getValues());
                                        }
                                        if ("low_momery_threshold".equalsIgnoreCase(noticeConfig.getKeys())) {
                                            SharedPreferencesUtil.putMemoryConfig(context, noticeConfig.getValues());
                                        }
                                        if ("garbage_threshold".equalsIgnoreCase(noticeConfig.getKeys())) {
                                            SharedPreferencesUtil.putCacheContConfig(context, noticeConfig.getValues());
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-matching code keeps whatever thresholds were stored by an
                            // earlier successful call.
                            Log.e(TAG, "requestActiveInfo code!=00000");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "requestActiveInfo JSONException: " + e);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures are only logged and not retried; a new call to requestNoticeConfig
                    // is needed to fetch again.
                    Log.e(TAG, "requestActiveInfo onError: " + ex.getMessage());
                }
            });
        }

    }
}
