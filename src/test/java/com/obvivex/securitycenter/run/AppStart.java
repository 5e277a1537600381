package com.obvivex.securitycenter.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obvivex.securitycenter.AppTest;
import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity under the manifest's
 * Application, against the local config-server stand-in. Each screen it reaches is printed (its
 * visible texts) and saved to target/screens/*.png; the agreement is accepted on its screen, and
 * the run goes on to the main screen and its tools tab.
 * Run: mvn -B test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(launch);
        show(splash, "1-splash");

        ShadowActivity.IntentForResult agree = shadowOf(splash).getNextStartedActivityForResult();
        Activity agreement = open(agree.intent);
        show(agreement, "2-agreement");
        click(agreement, com.mitaren.policylib.R.id.start_btn);
        shadowOf(splash).receiveResult(agree.intent, shadowOf(agreement).getResultCode(),
                shadowOf(agreement).getResultIntent());
        idle(700);

        Activity main = open(nextStarted(splash));
        // The config chain that the main screen starts answers from the local stand-in.
        waitUntil(() -> SharedPreferencesUtil.getStorageConfig(main) != -1, 20000);
        show(main, "3-main-home");
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).view.performClick();
        idle(1000);
        show(main, "4-main-tools");
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints the screen's visible texts and saves it as a PNG. */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // A first frame lets scrolling views (the tab pager) finish where they were sent.
        root.draw(new Canvas(bitmap));
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);

        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
