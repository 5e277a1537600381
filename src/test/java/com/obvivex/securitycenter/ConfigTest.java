/*
 * Checks how the app's remote configuration ends up in SharedPreferencesUtil, using the local
 * config server that AppTest starts or one a test swaps in. A fetch is started from MainActivity,
 * FunctionManager or LockScreenFunctionManager, and the main looper is then run through waitUntil
 * until the stored storage threshold is no longer -1, which chainDone takes as the end of the
 * request chain. The assertions then read back the saved host, active info, notice thresholds and
 * ad switches, or check that a refused answer leaves them untouched.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.gartelin.screen.lockscreen.function.LockScreenFunctionManager;
import com.mitaren.securitycenter.main.SplashActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Remote feature switches and notice thresholds, fetched from the config-server stand-in. */
public class ConfigTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The storage threshold reads -1 until an answer has been stored, so the tests wait on it
     * changing to know the fetch has finished.
     */
    private boolean chainDone() {
        return SharedPreferencesUtil.getStorageConfig(app) != -1;
    }

    @Test
    public void mainScreenFetchesSwitchesActiveDaysAndThresholds() throws Exception {
        // This data file has the splash ad on, and the assertions below read its thresholds of
        // 800, 200, 50 and 40.
        useServer("src/test/resources/config-splash-on.properties");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The fetch runs on real threads, and waitUntil advances the looper only 20 ms at a time,
        // so the timeout is generous.
        assertTrue(waitUntil(this::chainDone, 20000));

        assertEquals(server.getUrl(), SharedPreferencesUtil.getRealHost(app));
        assertEquals(0, SharedPreferencesUtil.getActiveInfo(app));
        assertEquals(800, SharedPreferencesUtil.getStorageConfig(app));
        assertEquals(200, SharedPreferencesUtil.getMemoryConfig(app));
        assertEquals(50, SharedPreferencesUtil.getCacheConfig(app));
        assertEquals(40, SharedPreferencesUtil.getScanRangeConfig(app));
        assertTrue(FunctionManager.isCanAd(app, "splash_ad"));
        // On, but still inside its five protect days.
        assertFalse(FunctionManager.isCanAd(app, "scan_end_ad"));
        // The scan-over check comes out false here, just as scan_end_ad does.
        assertFalse(FunctionManager.isCanScanOverAd(app));
        // Off, and absent from the data.
        assertFalse(FunctionManager.isCanAd(app, "charging_notice"));
        assertFalse(FunctionManager.isCanAd(app, "memory_ad"));
    }

    @Test
    public void splashWithItsAdOnStillOpensMainAfterNoFill() throws Exception {
        useServer("src/test/resources/config-splash-on.properties");
        // The config is fetched directly and stored before any splash runs, so the splash reads
        // the stored switches.
        FunctionManager.updateFunctionConfig(app);
        assertTrue(waitUntil(this::chainDone, 20000));

        // The agreement is accepted as a user does, on the first launch.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        acceptAgreement(first);
        idle(700);
        // Robolectric keeps started intents in one shared record, so the first splash's main
        // intent is cleared here or the assertNull below would see it.
        shadowOf(first).clearNextStartedActivities();

        // Frames follow the test's clock, so the progress animation doesn't run time on during setup.
        ShadowChoreographer.setPaused(true);
        // The stand-in answers no fill, so the splash goes on only when its ad timer ends.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(700);
        assertNull(nextStarted(splash));
        // 700 ms plus 4300 ms makes 5000 ms: nothing has started at 700 ms, and main has started
        // by 5000 ms.
        idle(4300);
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aCodeOtherThanOkStopsTheChainAndChangesNothing() throws Exception {
        // Port 0 on loopback lets the system pick a free port.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        int[] asked = {0};
        // Each request is counted, and every answer carries code 10001 with a serverUrl naming the
        // working server, so a chain that ignored the code would go on to a host that answers.
        refusing.createContext("/", ex -> {
            asked[0]++;
            byte[] body = ("{\"code\":\"10001\",\"data\":{\"serverUrl\":\"" + server.getUrl() + "\"}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        refusing.start();
        try {
            System.setProperty("securitycenter.root.host",
                    "http://127.0.0.1:" + refusing.getAddress().getPort() + "/");
            FunctionManager.updateFunctionConfig(app);
            assertTrue(waitUntil(() -> asked[0] > 0, 20000));
            // The extra 500 ms gives any follow-up request or store time to happen before the
            // checks.
            idle(500);
            assertEquals("", SharedPreferencesUtil.getRealHost(app));
            assertEquals("", SharedPreferencesUtil.getFunctionConfig(app));
            assertEquals(-1, SharedPreferencesUtil.getStorageConfig(app));
            // Exactly one request, so the bad code stopped the chain after its first step.
            assertEquals(1, asked[0]);
        } finally {
            // stop(0) runs in finally, so the port is freed even when an assertion fails.
            refusing.stop(0);
        }
    }

    @Test
    public void aCachedHostAsksAgainOnlyAfterFourHours() throws Exception {
        // This uses the default data file from AppTest's setup.
        FunctionManager.updateFunctionConfig(app);
        assertTrue(waitUntil(this::chainDone, 20000));

        // Within four hours of the last answer the cached host is not asked again.
        assertFalse(SharedPreferencesUtil.shouldRequest(app));

        // Resetting to -1 makes chainDone wait for the new answer instead of passing on the old
        // one.
        SharedPreferencesUtil.putStorageConfig(app, -1);
        // 5 × 60 × 60 × 1000 = 18,000,000 ms, which is five hours ago and so past the four-hour
        // limit.
        SharedPreferencesUtil.saveLastRequestTime(app, System.currentTimeMillis() - 5 * 60 * 60 * 1000L);
        FunctionManager.updateFunctionConfig(app);
        assertTrue(waitUntil(this::chainDone, 20000));
        // 500 is the default data file's storage threshold, so a second request did reach the
        // server.
        assertEquals(500, SharedPreferencesUtil.getStorageConfig(app));
    }

    @Test
    public void lockScreenFetchesItsSwitchesFromTheSameServer() {
        LockScreenFunctionManager manager = LockScreenFunctionManager.getInstance();
        // The screen-open switch starts off, so the later true can only come from the fetched
        // config.
        assertFalse(manager.checkFunction(app, LockScreenFunctionManager.FUNCTION_KEY_SCREEN_OPEN));
        manager.refreshFunctionConfig(app);
        assertTrue(waitUntil(() -> manager.checkFunction(app, LockScreenFunctionManager.FUNCTION_KEY_SCREEN_OPEN), 20000));
    }
}
