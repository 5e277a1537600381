/*
 * Drives the first-run path under Robolectric. The splash screen starts the user agreement for a
 * result, the test builds that agreement screen from the same intent, taps accept or quit, and
 * hands the agreement's result back to the splash by hand. Accepting leads to the main screen with
 * two tabs and is remembered, so a second splash goes to the main screen without asking. Quitting
 * finishes the splash, starts nothing, and the next splash asks again.
 */
package com.obvivex.securitycenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitaren.policylib.UserAgreeActivity;
import com.mitaren.securitycenter.main.SplashActivity;
import com.obvivex.securitycenter.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class StartTest extends AppTest {
    @Test
    public void firstLaunchAsksForTheAgreementThenOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The agreement is started for a result, so it is read from the for-result queue; its
        // intent is reused to build the agreement screen and to pair the result with the request.
        ShadowActivity.IntentForResult agree = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(UserAgreeActivity.class.getName(), agree.intent.getComponent().getClassName());

        UserAgreeActivity agreement = Robolectric.buildActivity(UserAgreeActivity.class, agree.intent).setup().get();
        click(agreement, com.mitaren.policylib.R.id.start_btn);
        assertTrue(agreement.isFinishing());
        // Activities built separately are not linked, so the agreement's result code and result
        // intent are delivered to the splash by hand, matched to the request intent.
        shadowOf(splash).receiveResult(agree.intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        idle(700);

        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());

        // The next launch remembers the agreement and goes on by itself after its delay.
        shadowOf(splash).clearNextStartedActivities();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(700);
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void quittingTheAgreementClosesTheAppWithoutMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.IntentForResult agree = shadowOf(splash).getNextStartedActivityForResult();
        // Clearing the queue here means that a later nextStarted(splash) can only see an activity
        // started after the quit.
        shadowOf(splash).clearNextStartedActivities();
        UserAgreeActivity agreement = Robolectric.buildActivity(UserAgreeActivity.class, agree.intent).setup().get();
        click(agreement, com.mitaren.policylib.R.id.quit);
        shadowOf(splash).receiveResult(agree.intent, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        idle(5000);

        assertTrue(splash.isFinishing());
        // With the agreement request already cleared, null shows that the splash started no screen
        // after the quit and its wait.
        assertNull(nextStarted(splash));
        // Not accepted, so the next launch asks again.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(UserAgreeActivity.class.getName(),
                shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
