package com.obvivex.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitaren.policylib.UserAgreeActivity;
import com.mitaren.securitycenter.main.SplashActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a local config server stands in for the remote one, the app's static
 * state is cleared between tests, and helpers run the paused main looper and wait for threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ConfigServer server;

    @Before
    public void startConfigServer() throws Exception {
        server = new ConfigServer(0, new File("stubs/configserver/config.properties")).start();
        System.setProperty("securitycenter.root.host", server.getUrl());
        System.setProperty("lockscreen.root.host", server.getUrl());
    }

    @After
    public void stopConfigServer() throws Exception {
        server.stop();
        resetStatics();
    }

    /** Runs the main looper's tasks due within the next ms milliseconds. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in small steps, letting real threads work, until cond holds. */
    public static boolean waitUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle(20);
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return cond.getAsBoolean();
    }

    /** How many live threads carry the given name. */
    public static long threads(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> name.equals(t.getName())).count();
    }

    /** Points the app at a config server that serves the given data file. */
    protected void useServer(String dataFile) throws Exception {
        server.stop();
        server = new ConfigServer(0, new File(dataFile)).start();
        System.setProperty("securitycenter.root.host", server.getUrl());
    }

    /**
     * Turns the given remote switches on, stored as FunctionManager stores the server's answer;
     * the answer is fresh, so the main screen asks the server for no other.
     */
    public static void switchOn(String... keys) {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder json = new StringBuilder("[");
        for (String key : keys) {
            if (json.length() > 1) json.append(',');
            json.append("{\"key\":\"").append(key).append("\",\"status\":1,\"protectDay\":0}");
        }
        SharedPreferencesUtil.saveFunctionConfig(app, json.append(']').toString());
        SharedPreferencesUtil.saveActiveInfoTime(app, 1);
        SharedPreferencesUtil.saveRealHost(app, System.getProperty("securitycenter.root.host"));
        SharedPreferencesUtil.saveLastRequestTime(app, System.currentTimeMillis());
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen the intent names, as the system would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
    }

    /** Accepts the agreement on its screen, as a user does when the splash asks for it. */
    public static void acceptAgreement(Activity splash) {
        ShadowActivity.IntentForResult agree = shadowOf(splash).getNextStartedActivityForResult();
        Activity agreement = Robolectric.buildActivity(UserAgreeActivity.class, agree.intent).setup().get();
        click(agreement, com.mitaren.policylib.R.id.start_btn);
        shadowOf(splash).receiveResult(agree.intent, shadowOf(agreement).getResultCode(),
                shadowOf(agreement).getResultIntent());
    }

    /** The main screen, reached from the app's start: splash, agreement, the splash's delay. */
    public static ActivityController<MainActivity> mainController() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        acceptAgreement(splash);
        idle(700);
        Intent main = nextStarted(splash);
        shadowOf(splash).clearNextStartedActivities();
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    public static MainActivity openMain() {
        return mainController().get();
    }

    /** Waits until the screen's list (rv_wx) has its adapter, then lays it out and returns it. */
    public static RecyclerView loadedList(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_wx);
        assertTrue(waitUntil(() -> list.getAdapter() != null, 10000));
        idle(100);
        return list;
    }

    public static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Static state the app keeps across screens; a new test starts with a fresh process. */
    public static void resetStatics() throws Exception {
        setStatic(BaseApplication.class, "isCoolLauncher", true);
        setStatic(BaseApplication.class, "isBatterySwOn", false);
        setStatic(BaseApplication.class, "packageManager", null);
        setStatic(BaseApplication.class, "curContext", null);
        setStatic(com.obvivex.securitycenter.utils.SharedPreferencesUtil.class, "sp", null);
        setStatic(Class.forName("com.mitaren.policylib.PolicyPreferencesUtil"), "sp", null);
        setStatic(com.obvivex.securitycenter.clean.dao.XUtilsDAO.class, "sDbManager", null);
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        setStatic(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance", null);
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
