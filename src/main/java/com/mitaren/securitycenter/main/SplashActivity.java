/*
 * Shows a startup screen with a progress bar and picks one of three paths to MainActivity. If
 * checkLicense returns true, it launches the agreement intent and waits for its result. If ads are
 * allowed, it loads an interstitial while a 4000 or 5000 ms timeout and a matching progress
 * animation run. Otherwise it waits DEFAULT_DELAY ms. Navigation happens either through
 * mTimerOutTask posted on uiHandler or through the ad-loaded callback.
 */
package com.mitaren.securitycenter.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.obvivex.securitycenter.activity.MainActivity;
import com.obvivex.securitycenter.adcache.AdCache;
import com.obvivex.securitycenter.base.BaseActivity;
import com.obvivex.securitycenter.base.BaseApplication;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.utils.JLog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.gartelin.screen.R;
import com.mitaren.policylib.LicenseManager;

public class SplashActivity extends BaseActivity {
    private final int DEFAULT_DELAY = 700;
    private static final String TAG= "_SplashActivity";
    private ProgressBar progress_load_start_anim;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Any result other than RESULT_OK finishes the splash without opening
     * MainActivity.
     */
    private final ActivityResultLauncher<Intent> requestDataLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        JLog.d(TAG, "onActivityResult=" + result.getResultCode());
        if (Activity.RESULT_OK == result.getResultCode()) {
            afterFirstAction();
        } else {
            finish();
        }
    });


    @Override
    public int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the splash is not the root of its task, it closes at once instead of starting
        // another MainActivity.
        if (!isTaskRoot()) {
            finish();
            return;
        }

        if (LicenseManager.checkLicense(getApplication())) {
            requestDataLauncher.launch(LicenseManager.getUseAgreeIntent(this));
        } else if(FunctionManager.isCanAd(getApplication(),"splash_ad")){
            loadAdmobAD();
            if (uiHandler != null) {
                // On this path, a failed ad load only logs, so this timer is what moves the screen
                // on.
                uiHandler.postDelayed(mTimerOutTask, BaseApplication.isCoolLauncher ? 4000 : 5000);
            }
            // The bar's duration equals the timeout, so it reaches 100 as the timer fires.
            setAnimation(progress_load_start_anim, BaseApplication.isCoolLauncher ? 4000 : 5000);
        } else {
            if (uiHandler != null) {
                uiHandler.postDelayed(mTimerOutTask, DEFAULT_DELAY);
            }
            setAnimation(progress_load_start_anim, DEFAULT_DELAY);
        }

        // The flag is cleared after both reads, so later launches wait 5000 ms unless something
        // sets it again.
        BaseApplication.isCoolLauncher = false;

    }

    private void setAnimation(ProgressBar progressBar, int duration) {
        // The decelerate interpolator front-loads progress: at half the duration the bar shows 75
        // (1 − 0.5² = 0.75).
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100).setDuration(duration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            int percent = (int) animation.getAnimatedValue();
            progressBar.setProgress(percent);
        });
        valueAnimator.start();
    }

    private final Runnable mTimerOutTask = this::go2MainActivity;

    /**
     * Runs only after RESULT_OK and waits 700 ms with no progress animation.
     */
    private void afterFirstAction() {
        if (uiHandler != null) {
            uiHandler.postDelayed(mTimerOutTask, DEFAULT_DELAY);
        }
    }

    @Override
    protected void init() {

    }

    /**
     * Left empty so Back does nothing while the splash waits.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void findViewById() {
        progress_load_start_anim = findViewById(R.id.progress_load_start_anim);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != requestDataLauncher) {
            requestDataLauncher.unregister();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void go2MainActivity() {
        JLog.d("FunctionManager", TAG + " go2MainActivity");
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Finishing right after starting MainActivity keeps the splash out of the back stack.
        startActivity(mainIntent);
        finish();
    }

    private void loadAdmobAD() {
        JLog.d("FunctionManager", TAG + " loadAdmobAD");
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        JLog.d("FunctionManager", TAG + " loadAdmobAD onAdLoaded ");
                        // The ad may arrive after the splash is finishing or gone, for example
                        // once the timeout has already navigated; in that case nothing is cached
                        // and MainActivity is not started again.
                        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                            return;
                        }
                        releaseHandler();

                        // The ad is stored for later use rather than shown here.
                        AdCache.saveCacheInterstitialAd(interstitialAd);
                        JLog.d("FunctionManager", TAG + " loadAdmobAD onAdLoaded AdCache");
                        go2MainActivity();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load only logs; the already posted timeout still leads to
                        // MainActivity.
                        super.onAdFailedToLoad(loadAdError);
                        JLog.d("FunctionManager", TAG + " loadAdmobAD onAdFailedToLoad" + loadAdError);
                    }
                });
    }
}
