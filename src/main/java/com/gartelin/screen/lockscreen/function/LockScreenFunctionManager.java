/*
 * Decides whether lock-screen functions are switched on, using server configuration that is
 * fetched at most once per six hours and cached through SPUtil. refreshFunctionConfig starts a
 * chain of asynchronous requests. Without a stored host, fetchUserHost first asks the root service
 * for one and stores it. requestFunctionConfig then saves the function list, and
 * refreshActiveConfig saves the activation data. checkFunction and isProtected read only these
 * cached JSON strings, so checkFunction returns false until both have been saved. A failed host or
 * function request resets the refresh time to 0, so the next refresh call tries again.
 */
package com.gartelin.screen.lockscreen.function;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.obvivex.securitycenter.bean.ClientInfo;
import com.obvivex.securitycenter.clean.custmerxutils.PriXutilStringCallBack;
import com.obvivex.securitycenter.clean.custmerxutils.XExtends;
import com.obvivex.securitycenter.utils.GsonParseUtils;
import com.obvivex.securitycenter.utils.Porting;
import com.google.gson.Gson;
import com.gartelin.screen.lockscreen.function.bean.ActivationConfig;
import com.gartelin.screen.lockscreen.function.bean.FunctionBean;
import com.gartelin.screen.lockscreen.function.bean.FunctionConfig;
import com.gartelin.screen.lockscreen.sp.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class LockScreenFunctionManager
{
    private static final String TAG = "_FunctionManager";
    private static final String ROOT_HOST = "https://unity.service.example/";

    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, or six hours. The product stays inside int range before
     * it is widened to long.
     */
    private static final long REFRESH_INTERVAL = 6 * 60 * 60 * 1000;

    /**
     * Key callers pass to checkFunction; it is compared with FunctionBean.getKey().
     */
    public static final String FUNCTION_KEY_SCREEN_OPEN = "screen_open";

    /**
     * Turns parsed beans into JSON for the cache and parses them back in checkFunction and
     * isProtected.
     */
    private final Gson mGson;

    private static LockScreenFunctionManager INSTANCE;
    /**
     * Application context taken from the first caller and kept for the asynchronous callbacks,
     * which write the cache through it.
     */
    private Context mContext;

    private LockScreenFunctionManager()
    {
        mGson = new Gson();
    }

    /**
     * Created lazily. The second null check, made inside the class lock, stops two threads that
     * both saw null from each building an instance.
     */
    public static LockScreenFunctionManager getInstance()
    {
        if(INSTANCE == null)
        {
            synchronized(LockScreenFunctionManager.class)
            {
                if(INSTANCE == null)
                {
                    INSTANCE = new LockScreenFunctionManager();
                }
            }
        }
        return INSTANCE;
    }


    public void refreshFunctionConfig(Context context)
    {
        if(context == null)
        {
            return;
        }
        if(mContext == null)
        {
            mContext = context.getApplicationContext();
        }
        // These client-info calls run on every call, before the interval check.
        ClientInfo.getInstance().getImei(mContext);
        ClientInfo.getInstance().refreshInfo();

        long curTimeMillis = System.currentTimeMillis();
        // Math.abs also treats a clock set backwards as expired. A stored time of 0, written after
        // a failure, always passes: now - 0 is far above 21,600,000.
        if(Math.abs(curTimeMillis - SPUtil.getInstance().getLastRefreshFunctionTime(mContext)) > REFRESH_INTERVAL)
        {
            // The time is stamped before the request, so calls made while a request is in flight
            // do not start another one. Failure callbacks set it back to 0.
            SPUtil.getInstance().setLastRefreshFunctionTime(mContext, curTimeMillis);
            String host = SPUtil.getInstance().getUserHost(mContext);
            // Stored paths are appended straight onto the host, so a stored host must end with "/"
            // for the URLs to form.
            if(TextUtils.isEmpty(host))
            {
                fetchUserHost();
            }
            else
            {
                requestFunctionConfig(host);
            }
        }
    }

    /**
     * Posts the shipment key to the root service. Only a reply with code "00000" and a non-empty
     * data.serverUrl stores a host and continues to requestFunctionConfig.
     */
    private void fetchUserHost()
    {
        // The setting "lockscreen.root.host" points it at another server, e.g. one on this machine.
        String url = System.getProperty("lockscreen.root.host", ROOT_HOST) + "unity/project/rs/appServer";
        RequestParams params = new RequestParams(url);
        String shipmentKey = Porting.getShipmentKey();
        params.addBodyParameter("shipmentKey", shipmentKey);
        XExtends.http().post(params, new PriXutilStringCallBack<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");
                    if("00000".equals(code) && jo.has("data"))
                    {
                        JSONObject dataObj = (JSONObject) jo.opt("data");
                        if(dataObj != null)
                        {
                            String serverUrl = dataObj.optString("serverUrl");
                            if(!TextUtils.isEmpty(serverUrl))
                            {
                                SPUtil.getInstance().setUserHost(mContext, serverUrl);
                                requestFunctionConfig(serverUrl);
                                return;
                            }
                        }
                    }
                    else
                    {
                        Log.d(TAG, "fetchUserHost code!=00000");
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    Log.d(TAG, "fetchUserHost JSONException: " + e);
                }
                // Reached on a wrong code, missing data, an empty serverUrl or bad JSON, so every
                // unusable reply allows an immediate retry.
                SPUtil.getInstance().setLastRefreshFunctionTime(mContext, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.d(TAG, "fetchUserHost onError: " + ex.getMessage());
                // A network error also clears the refresh time, so the next refreshFunctionConfig
                // call retries at once.
                SPUtil.getInstance().setLastRefreshFunctionTime(mContext, 0);
            }
        });
    }

    private void requestFunctionConfig(final String host)
    {
        Log.w(TAG, "requestFunctionConfig ...");

        // Posts updateTime "0" on each request.
        String url = host + "unity/api/manage/function/v1";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("updateTime", "0");
        XExtends.http().post(params, new PriXutilStringCallBack<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");
                    if("00000".equals(code) && jo.has("data"))
                    {
                        String data = jo.getString("data");
                        Log.w(TAG, "requestFunctionConfig " + data);
                        // If parsing returns null, nothing is saved and the previous cached list
                        // stays. The activation request below is still made.
                        FunctionConfig configBean = GsonParseUtils.parseSingleBean(data, FunctionConfig.class);
                        if(configBean != null)
                        {
                            SPUtil.getInstance().saveFunctionConfig(mContext, mGson.toJson(configBean));
                        }
                        // Activation data is fetched only after a good function reply. The return
                        // skips the reset of the refresh time below.
                        refreshActiveConfig(mContext, host);
                        return;
                    }
                    Log.d(TAG, "requestFunctionConfig code!=00000");
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    Log.d(TAG, "requestFunctionConfig JSONException: " + e);
                }
                SPUtil.getInstance().setLastRefreshFunctionTime(mContext, 0);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.d(TAG, "requestFunctionConfig onError: " + ex);
                SPUtil.getInstance().setLastRefreshFunctionTime(mContext, 0);
            }
        });
    }

    /**
     * Fetches the activation data with a plain GET. Its failures are only logged and leave the
     * refresh time as stamped, so a missed activation update waits for the next six-hour interval.
     */
    private void refreshActiveConfig(Context context, final String host)
    {
        if(context == null)
        {
            return;
        }
        if(mContext == null)
        {
            mContext = context.getApplicationContext();
        }
        String url = host + "ics/api/actinfo/findActiveInfo";
        RequestParams params = new RequestParams(url);
        XExtends.http().get(params, new PriXutilStringCallBack<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    JSONObject jo = new JSONObject(result);
                    String code = jo.getString("code");
                    if("00000".equals(code) && jo.has("data"))
                    {
                        String data = jo.getString("data");
                        Log.w(TAG, "refreshActiveConfig " + data);
                        ActivationConfig configBean = GsonParseUtils.parseSingleBean(data, ActivationConfig.class);
                        // A null parse keeps the previously cached activation data.
                        if(configBean != null)
                        {
                            SPUtil.getInstance().saveActivationConfig(mContext, mGson.toJson(configBean));
                        }
                    }
                    else
                    {
                        Log.d(TAG, "refreshActiveConfig code!=00000");
                    }
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    Log.d(TAG, "refreshActiveConfig JSONException: " + e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Log.d(TAG, "refreshActiveConfig onError: " + ex.getMessage());
            }
        });
    }

    /**
     * Returns true only when the cached list holds the key with status 1 and isProtected reports
     * false. A null context, an empty key or an empty cache gives false.
     */
    public boolean checkFunction(Context context, String key)
    {

        if(context == null || TextUtils.isEmpty(key))
        {
            return false;
        }

        if(mContext == null)
        {
            mContext = context.getApplicationContext();
        }
        String configCache = SPUtil.getInstance().getFunctionConfig(mContext);
        if(!TextUtils.isEmpty(configCache))
        {
            FunctionConfig config = mGson.fromJson(configCache, FunctionConfig.class);
            if(config.result != null)
            {
                for(FunctionBean functionConfig : config.result)
                {
                    // Only the first bean with a matching key counts. The break ignores later
                    // duplicates, even ones with status 1.
                    if(key.equals(functionConfig.getKey()))
                    {
                        if(functionConfig.getStatus() == 1 && !isProtected(mContext, functionConfig.getProtectDay()))
                        {
                            return true;
                        }
                        break;
                    }
                }
            }
        }
        return false;
    }

    public static int getLicenceValue(Context context)
    {
        // Reads an integer system setting and returns -1 when it is absent.
        int licence = Settings.System.getInt(context.getContentResolver(), "persist.sw.lisence", -1);
        return licence;
    }

    /**
     * Returns true, which blocks the function, when the context is null or no activation data is
     * cached. Otherwise it compares the function's protect days with act_days. For example,
     * protectDay 7 with act_days 3 gives 7 > 3, so it is protected; with act_days 7, 7 > 7 is
     * false, so it is allowed.
     */
    private boolean isProtected(Context context, int protectDay)
    {
        if(context == null)
        {
            return true;
        }

        String configCache = SPUtil.getInstance().getActivationConfig(context);
        if(!TextUtils.isEmpty(configCache))
        {
            ActivationConfig config = mGson.fromJson(configCache, ActivationConfig.class);
            if(config != null)
            {
                return protectDay > config.act_days;
            }
        }
        return true;
    }

}
