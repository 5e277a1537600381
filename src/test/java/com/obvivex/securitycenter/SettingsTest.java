/*
 * Exercises the settings screen and the screens it leads to: about, scan range, more settings with
 * its fixed-notice switch, and the policy and agreement web pages. It also covers the splash
 * agreement screen and its links. Most tests reach settings through openSettings, which opens the
 * main screen and waits up to 10 s for a stored active value. It then taps the settings icon and
 * builds the activity that tap started; main is kept so the home tab's dot can be checked too.
 * Tests that need the policy rows shown call switchesOn before any screen opens. notices, webView
 * and loadedUrl read state back through Robolectric shadows.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.mitaren.policylib.AgentWebViewActivity;
import com.mitaren.policylib.UserAgreeActivity;
import com.mitaren.securitycenter.main.SplashActivity;
import com.obvivex.securitycenter.activity.AboutActivity;
import com.obvivex.securitycenter.activity.AppSettingActivity;
import com.obvivex.securitycenter.activity.GrantedAppListActivity;
import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.activity.MoreSettingActivity;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings, about, more settings, and the policy and agreement pages. */
public class SettingsTest extends AppTest {
    /**
     * Urls the policy and agreement pages are expected to load; the same two are expected whether
     * a page is reached from settings or from the agreement links.
     */
    static final String POLICY_URL = "https://policy.example/privacy_policy";
    static final String AGREEMENT_URL = "https://policy.example/user_agreement";
    Application app;
    /**
     * Set by openSettings and read later to check the home tab's red dot.
     */
    MainActivity main;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Points the app at a config server whose policy and charging switches are on from day one. */
    private void switchesOn() throws Exception {
        useServer("src/test/resources/config-on.properties");
    }

    /** Opens the main screen, lets the config chain finish, and taps the home tab's settings icon. */
    private AppSettingActivity openSettings() {
        main = openMain();
        // Waits up to 10000 ms for getActiveInfo to reach zero or more before any settings row is
        // tapped.
        assertTrue(waitUntil(() -> SharedPreferencesUtil.getActiveInfo(app) >= 0, 10000));
        click(main, R.id.settingView);
        // The tap's started intent builds the settings screen, so that screen receives whatever
        // extras main put on it.
        return Robolectric.buildActivity(AppSettingActivity.class, nextStarted(main)).setup().get();
    }

    private MoreSettingActivity openMoreSettings() {
        AppSettingActivity settings = openSettings();
        click(settings, R.id.more_view);
        return Robolectric.buildActivity(MoreSettingActivity.class, nextStarted(settings)).setup().get();
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        // Must run before openSettings so that the main screen reads its config from the
        // switches-on server.
        switchesOn();
        AppSettingActivity settings = openSettings();

        click(settings, R.id.about_view);
        AboutActivity about = open(AboutActivity.class, nextStarted(settings));
        // The about screen shows the version name with a leading v.
        assertEquals("v3.0.1", ((TextView) about.findViewById(R.id.version)).getText().toString());

        // The scan-range row clears the red dot here and on the home tab.
        click(settings, R.id.search_scope_view);
        assertEquals(GrantedAppListActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertEquals(View.GONE, settings.findViewById(R.id.Iv_settingDot).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Iv_settingDot).getVisibility());
        assertFalse(SharedPreferencesUtil.getRedDotConfig(app));
        // A freshly built main screen also hides the dot, so the cleared state must come from
        // stored preferences rather than from the live view.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.Iv_settingDot).getVisibility());

        click(settings, R.id.user_policy_view);
        // Each row's started intent opens a web page that must load exactly its url.
        assertEquals(POLICY_URL, loadedUrl(open(AgentWebViewActivity.class, nextStarted(settings))));
        click(settings, R.id.user_agreement_view);
        assertEquals(AGREEMENT_URL, loadedUrl(open(AgentWebViewActivity.class, nextStarted(settings))));

        // The fixed-notice switch posts notice 1004 when turned on and cancels it when turned off.
        click(settings, R.id.more_view);
        MoreSettingActivity more = open(MoreSettingActivity.class, nextStarted(settings));
        Switch fixed = more.findViewById(R.id.history_switch);
        // The switch starts off on a fresh install, and the preference follows every click.
        assertFalse(fixed.isChecked());
        fixed.performClick();
        assertTrue(SharedPreferencesUtil.getFixNoticeConfig(app));
        assertNotNull(notices().getNotification(1004));
        fixed.performClick();
        assertFalse(SharedPreferencesUtil.getFixNoticeConfig(app));
        assertNull(notices().getNotification(1004));
    }

    @Test
    public void remoteSwitchesOffHideTheirRows() {
        // The default server's switches are on but still within their protect day.
        AppSettingActivity settings = openSettings();
        // Without switchesOn, both policy rows are hidden, and so is the battery switch in more
        // settings.
        assertEquals(View.GONE, settings.findViewById(R.id.user_policy_view).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.user_agreement_view).getVisibility());
        click(settings, R.id.more_view);
        MoreSettingActivity more = open(MoreSettingActivity.class, nextStarted(settings));
        assertEquals(View.GONE, more.findViewById(R.id.battery_switchView).getVisibility());
    }

    @Test
    public void fixedNoticeWithNotificationsOffAsksAndTheAnswerDecides() {
        MoreSettingActivity more = openMoreSettings();
        // Notifications are disabled after the screen is set up, so only the click, not the setup,
        // sees them off.
        notices().setNotificationsEnabled(false);
        Switch fixed = more.findViewById(R.id.history_switch);

        // Left off in the system settings: the switch goes back off.
        fixed.performClick();
        // Instead of posting the notice, the click starts the app notification settings page for a
        // result, with this package in the extra.
        Intent ask = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", ask.getAction());
        assertEquals(app.getPackageName(), ask.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // A cancelled result while notifications are still off turns the switch and its preference
        // back off.
        shadowOf(more).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertFalse(fixed.isChecked());
        assertFalse(SharedPreferencesUtil.getFixNoticeConfig(app));

        // Turned on there: the notice is posted.
        fixed.performClick();
        ask = shadowOf(more).getNextStartedActivityForResult().intent;
        // Both answers come back as RESULT_CANCELED; what decides the outcome is whether
        // notifications are enabled when the result arrives, and here they are turned on just
        // before.
        notices().setNotificationsEnabled(true);
        shadowOf(more).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(fixed.isChecked());
        assertNotNull(notices().getNotification(1004));
    }

    @Test
    public void webPageShowsTitleAndItsButtonsWork() throws Exception {
        switchesOn();
        AppSettingActivity settings = openSettings();
        click(settings, R.id.user_policy_view);
        AgentWebViewActivity page = open(AgentWebViewActivity.class, nextStarted(settings));
        WebView web = webView(page);
        // Calling the chrome client's onReceivedTitle directly must put that title into the page's
        // title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Privacy Policy");
        assertEquals("Privacy Policy", ((TextView) page.findViewById(com.mitaren.policylib.R.id.tv_title)).getText().toString());
        click(page, com.mitaren.policylib.R.id.btn_refresh);
        // The refresh button reloads the web view exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // A page whose certificate fails is not loaded.
        boolean[] cancelled = {false};
        // The handler overrides only cancel and flags the call in a one-element array the
        // anonymous class can write to; the error argument is null.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        click(page, com.mitaren.policylib.R.id.btn_back);
        // The back button finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void policyPageWithoutUrlFinishes() {
        openMain();
        // The intent carries no url extra, and the page must finish during setup.
        AgentWebViewActivity page = Robolectric.buildActivity(AgentWebViewActivity.class,
                new Intent(app, AgentWebViewActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void agreementLinksOpenPagesAndHomeClosesThem() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the agreement screen for a result, and that intent builds it.
        UserAgreeActivity agreement = Robolectric.buildActivity(UserAgreeActivity.class,
                shadowOf(splash).getNextStartedActivityForResult().intent).setup().get();
        TextView license = agreement.findViewById(com.mitaren.policylib.R.id.user_license);
        Spanned text = (Spanned) license.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // There must be exactly two clickable spans: the first opens the policy page and the
        // second the agreement page.
        assertEquals(2, links.length);
        links[0].onClick(license);
        AgentWebViewActivity policy = open(AgentWebViewActivity.class, nextStarted(agreement));
        assertEquals(POLICY_URL, loadedUrl(policy));
        links[1].onClick(license);
        // The second link is checked only by the P_URL extra its started intent carries.
        assertEquals(AGREEMENT_URL, nextStarted(agreement).getStringExtra(AgentWebViewActivity.P_URL));

        // Recents leaves both screens open; Home closes both.
        pressSystemKey("recentapps");
        assertFalse(agreement.isFinishing() || policy.isFinishing());
        pressSystemKey("homekey");
        assertTrue(agreement.isFinishing() && policy.isFinishing());
    }

    private void pressSystemKey(String reason) {
        // Broadcasts ACTION_CLOSE_SYSTEM_DIALOGS with the given reason extra, then idles 100 ms so
        // the screens' receivers can react to it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        idle(100);
    }

    private org.robolectric.shadows.ShadowNotificationManager notices() {
        // The shadow exposes posted notifications by id and lets tests turn app notifications on
        // or off.
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    private static WebView webView(AgentWebViewActivity page) {
        // The WebView is the first child of the web_view container, not the container itself.
        ViewGroup parent = page.findViewById(com.mitaren.policylib.R.id.web_view);
        return (WebView) parent.getChildAt(0);
    }

    private static String loadedUrl(AgentWebViewActivity page) {
        // The last url passed to the web view's load call, as recorded by its shadow.
        return shadowOf(webView(page)).getLastLoadedUrl();
    }
}
