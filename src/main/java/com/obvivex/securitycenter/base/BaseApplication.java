/*
 * Process-wide setup. onCreate stores the instance in a static field, initialises xUtils and its
 * DAO, and starts the Google Mobile Ads and Audience Network SDKs. It also registers receivers for
 * screen on/off, power connect/disconnect and locale changes, then loads the battery-notice switch
 * and the debug logging flag. Screen events reach onState through ScreenOffReceiver and switch
 * WorkManager polling between an expedited and a normal schedule. The two static receivers turn
 * power and locale broadcasts into notifications through NoticeManager, and
 * getWorkManagerConfiguration supplies a Hilt worker factory.
 */
package com.obvivex.securitycenter.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;
import androidx.work.Configuration;

import com.obvivex.securitycenter.bean.NoticeCondition;
import com.obvivex.securitycenter.callback.ScreenState;
import com.obvivex.securitycenter.clean.dao.XUtilsDAO;
import com.obvivex.securitycenter.clean.preview.IconPreview;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.notice.NoticeManager;
import com.obvivex.securitycenter.receiver.ScreenOffReceiver;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.PROP;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.obvivex.securitycenter.work.NormalUpdateWorker;
import com.obvivex.securitycenter.work.NormalUpdateWorker_AssistedFactory;
import com.obvivex.securitycenter.work.NormalUpdateWorker_AssistedFactory_Impl;
import com.obvivex.securitycenter.work.NormalUpdateWorker_Factory;
import com.obvivex.securitycenter.work.WorkerHelper;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.xutils.x;

public class BaseApplication extends Application implements Configuration.Provider, ScreenState {
    private static final String TAG = "_BaseApplication";
    public static BaseApplication sApplication;
    public static Handler handler = new Handler();
    public static Context curContext;
    public static PackageManager packageManager;
    public static volatile boolean mBresult;

    public static BaseApplication getApplication() {
        return sApplication;
    }

    @Inject
    public HiltWorkerFactory workerFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // Both arguments are this application, so curContext holds the application itself.
        initWithScreen(this, this);
        new IconPreview(this);

        // A failure thrown by either SDK's initialize is logged and does not stop startup. The
        // receivers below are still registered.
        try {
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                    Log.d(TAG, "onInitializationComplete " + initializationStatus);
                    // The completion listener only logs each adapter's name, description and
                    // latency.
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d(TAG, String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }

                }
            });
            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            Log.e(TAG, "onInitializationComplete Exception " + e.getMessage());
        }
        screenOffReceiver = new ScreenOffReceiver();
        screenOffReceiver.setScreenState(this);
        // One receiver handles both screen off and screen on. It reports through setScreenState to
        // onState.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOffReceiver, intentFilter);

        mBatteryReceiver = new BatteryReceiver();
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(mBatteryReceiver,batteryFilter);

        mLocaleChangeReceiver = new LocaleChangeReceiver();
        IntentFilter localeChangedFilter = new IntentFilter();
        localeChangedFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(mLocaleChangeReceiver,localeChangedFilter);


        // Read once at startup into the static isBatterySwOn that BatteryReceiver checks.
        isBatterySwOn = SharedPreferencesUtil.getBatteryNoticeConfig(this);

        JLog.setDebug(PROP.isLogEnabled());
    }


    public static boolean isCoolLauncher = true;
    public static boolean isBatterySwOn = false;

    private BatteryReceiver mBatteryReceiver;
    private LocaleChangeReceiver mLocaleChangeReceiver;
    public static void initWithScreen(Context app, Context context) {
        curContext = context;
        x.Ext.init((Application) app);
        XUtilsDAO.init(context);
    }

    public static PackageManager getPm() {
        // The PackageManager is cached after the first call. This needs initWithScreen to have set
        // curContext first, otherwise getPackageManager is called on null.
        if (packageManager == null) {
            packageManager = curContext.getPackageManager();
        }
        return packageManager;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Uses the Hilt factory so WorkManager can build workers with injected dependencies. No
        // Hilt processor runs, so the factory is built here from the generated worker factories,
        // under the key of NormalUpdateWorker_HiltModule.
        if (workerFactory == null) {
            Provider<NormalUpdateWorker_AssistedFactory> provider =
                    NormalUpdateWorker_AssistedFactory_Impl.create(NormalUpdateWorker_Factory.create());
            Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> factories = new HashMap<>();
            factories.put(NormalUpdateWorker.class.getName(), provider::get);
            workerFactory = new HiltWorkerFactory(factories);
        }
        // The factory is kept in workerFactory, so later calls reuse it, while each call still
        // builds a new Configuration.
        return new Configuration.Builder().setWorkerFactory(workerFactory).build();
    }

    private ScreenOffReceiver screenOffReceiver;
    /**
     * Both start at 0, so the first screen-off and the first screen-on event always pass the
     * 30-second check.
     */
    private long lastScreenON;
    private long lastScreenOff;

    /**
     * 屏幕状态变化时回调，按状态切换轮询任务，同一状态30秒内不重复切换
     *
     * @param screenOff
     */
    @Override
    public void onState(boolean screenOff) {
        // Screen off and screen on each keep their own 30-second window (30 * 1000 ms). Screen off
        // saves its time in lastScreenOff and screen on in lastScreenON. Example: off at 0 s runs,
        // off at 20 s is skipped, off at 31 s runs.
        if (screenOff) {
            if (System.currentTimeMillis() - lastScreenOff >= 30 * 1000) {
                WorkerHelper.setExpeditedPollingWork(this);
                // The timestamp is updated only when the switch runs, so skipped events do not
                // push the window forward.
                lastScreenOff = System.currentTimeMillis();
                WorkerHelper.cancelWork(this, false);
            }
        } else {
            if (System.currentTimeMillis() - lastScreenON >= 30 * 1000) {
                WorkerHelper.setNormalPollingWork(this);
                lastScreenON = System.currentTimeMillis();
            }
        }
    }

    public static class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null){
                return;
            }
            if (JLog.isDebug)
            {
                JLog.d("WorkerHelper"," BatteryReceiver "+intent.getAction()+" ,"+ FunctionManager.isCanAd(context,"charging_notice"));
            }
            // A charge notification requires three checks to pass in order: FunctionManager allows
            // charging_notice, the n_channel_high_id2 channel is enabled, and isBatterySwOn is
            // true. The first check that fails returns without notifying.
            if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()))
            {
                //充电通知
                if (!FunctionManager.isCanAd(context,"charging_notice")){
                    return;
                }

                if (!WindowMangerUtils.checkNotificationsEnabled(context, "n_channel_high_id2")) {
                    JLog.d("WorkerHelper", "_BaseApplication !WindowMangerUtils.checkNotificationsEnabled(context, NoticeCondition.CHANNEL_HIGH_ID) ");
                    return;
                }
                JLog.d("WorkerHelper","_BaseApplication isBatterySwOn="+isBatterySwOn);
                if (!isBatterySwOn){
                    return;
                }
                NoticeCondition noticeCondition = new NoticeCondition();
                noticeCondition.setType("battery_charge");
                NoticeManager.getInstance().showNotification(context, noticeCondition);
            }

            if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()))
            {
                // Disconnecting cancels the battery notification without any of the checks above.
                NoticeManager.getInstance().cancelFixNotice(context, NoticeCondition.NOTIFICATION_ID_BATTERY);
            }
        }
    }

    public static class LocaleChangeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)){
                // The fix_protect notification is posted again only when it is already showing, so
                // it is rebuilt after the locale change. If it is not active, nothing happens.
                if (NoticeManager.getInstance().isNotificationActive(NoticeManager.getInstance().getNotificationActive(context), NoticeCondition.NOTIFICATION_ID_FIX_PROTECT))
                {
                    NoticeCondition noticeCondition = new NoticeCondition();
                    noticeCondition.setType("fix_protect");
                    NoticeManager.getInstance().showNotification(context, noticeCondition);
                }
            }
        }
    }
}
