/*
 * Runs the memory-clean result screen: a CleanAnimPresent animation is started on the root layout,
 * and this activity listens to its callbacks. When the presenter reports onDissStart, the animated
 * sub view is lifted, shrunk and rounded into an oval. The launcher is told once that memory was
 * cleaned, and the view is then removed so the result label shows. Five seconds after creation a
 * handler message pauses the presenter's animation. When FunctionManager allows it, an
 * interstitial ad is loaded and shown as soon as it arrives, unless the activity is already
 * closing.
 */
package com.obvivex.securitycenter.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.base.BaseLinearLayoutActivity;
import com.obvivex.securitycenter.function.FunctionManager;
import com.obvivex.securitycenter.utils.EventUtils;
import com.obvivex.securitycenter.utils.JLog;
import com.obvivex.securitycenter.utils.MemoryUtils;
import com.obvivex.securitycenter.utils.WindowMangerUtils;
import com.obvivex.securitycenter.view.CleanAnimPresent;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;

public class MemorySpeedActivity extends BaseLinearLayoutActivity implements CleanAnimPresent.CleanAnimalListener {

    /**
     * Drives the cleaning animation; created in onCreate and read by the handler, the dismiss
     * animation and finish, so the handler and finish null-check it.
     */
    private CleanAnimPresent mCleanAnimPresent;
    /**
     * Passed to the presenter alongside cleanSize; on Android O and later cleanSize also takes
     * this value instead of the intent extra.
     */
    private int fallbackCleanSize;
    private long cleanSize;

    /**
     * Created on the first onDissStart and cancelled in finish only if it has started.
     */
    private AnimatorSet mDismissAnimator;
    private TextView textview;
    private ImageView textview_bg;
    /**
     * Width of the sub view captured when dismissal starts; the corner radius grows from 0 to this
     * value as the lift runs.
     */
    private int viewWidth;
    /**
     * A mutated drawable, so the corner and shape changes made here are not shared with other
     * drawables loaded from the same resource.
     */
    private GradientDrawable bgDrawable;
    private String TAG = "_MemorySpeedActivity";
    /**
     * Held only once an ad has loaded; cleared when the ad is dismissed and in onDestroy.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(null, false);
        if (WindowMangerUtils.isNightMode(this)) {
            WindowMangerUtils.changeStatusWhite(this.getWindow());
        }
        View view = View.inflate(this, R.layout.activity_cleaning_memory_result, null);
        textview = view.findViewById(R.id.textview);
        textview_bg = view.findViewById(R.id.textview_bg);
        mRootLayout.addView(view);
        view.findViewById(R.id.back_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemorySpeedActivity.this.finish();
            }
        });
        // On O and later the size comes from fallbackCleanSize; on older versions it is read from
        // the launching intent's cleanSize extra, which gives 0 when absent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            cleanSize = fallbackCleanSize;
        } else {
            Intent intent = getIntent();
            cleanSize = intent.getLongExtra("cleanSize", 0);
        }
        // The presenter is initialised on the root layout before startAnimate, and getSubView is
        // read only after that, because its background is the drawable reshaped during dismissal.
        mCleanAnimPresent = new CleanAnimPresent(this, cleanSize, fallbackCleanSize);
        mCleanAnimPresent.init(mRootLayout);
        mCleanAnimPresent.setCleanAnimalListener(this);
        mCleanAnimPresent.startAnimate();
        bgDrawable = (GradientDrawable) mCleanAnimPresent.getSubView().getBackground().mutate();
        // Message 0 arrives after 5000 ms; MyHandler then arms itself and sends message 2, which
        // pauses the animation.
        Message message = Message.obtain();
        message.what = 0;
        mHandler.sendMessageDelayed(message, 5000);
        // The from extra only chooses which click event to record, compared without regard to
        // case; a missing or other value records none.
        String from = getIntent().getStringExtra("from");
        if ("fix_protect".equalsIgnoreCase(from)) {
            EventUtils.clickFixMemoryNotice(this);
        }
        if ("memory".equalsIgnoreCase(from)) {
            EventUtils.clickMemoryLowNotice(this);
        }

        // The ad is loaded only when FunctionManager allows the memory_ad slot.
        if (FunctionManager.isCanAd(getApplication(), "memory_ad")) {
            loadAdmobAD(false);
        }

    }

    /**
     * Requests an interstitial and shows it from the load callback, so the ad appears whenever
     * loading finishes rather than at a fixed point of the animation. A failed load is only
     * logged, and the isTab argument is not read.
     */
    private void loadAdmobAD(boolean isTab) {
        JLog.d("FunctionManager", TAG + " loadAdmobAD");
        String adUnitId = "ca-app-pub-0000000000000000/0000000000";
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        JLog.d("FunctionManager", TAG + " loadAdmobAD onAdFailedToLoad" + loadAdError);

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // A load can complete after the user has left; in that case the ad is
                        // neither stored nor shown.
                        if (MemorySpeedActivity.this.isDestroyed() || MemorySpeedActivity.this.isFinishing() || MemorySpeedActivity.this.isChangingConfigurations()) {
                            return;
                        }
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(MemorySpeedActivity.this);
                        JLog.d("FunctionManager", TAG + " loadAdmobAD onAdLoaded ");
                        // The content callback is attached after show was called; it clears
                        // mInterstitialAd when the ad is dismissed, while show failures are only
                        // logged.
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        Log.d("FunctionManager", TAG + " The ad was dismissed.");
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.

                                        JLog.d("FunctionManager", TAG + " The ad failed to show:" + adError.getMessage());

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        JLog.d("FunctionManager", TAG + " The ad was shown.");
                                    }
                                });
                    }
                });

    }

    /**
     * Guards the launcher notice so it goes out once per activity, even though the update listener
     * passes the 0.8 mark on many frames.
     */
    private boolean isSendBroadCast = true;

    /**
     * Keeps only a weak reference so a pending delayed message does not hold the activity. Message
     * 0 sets animationReady and queues message 2; message 2 pauses the presenter only once
     * animationReady is set, so a 2 arriving before any 0 does nothing.
     */
    public static class MyHandler extends Handler {
        boolean animationReady = false;

        public MyHandler(MemorySpeedActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private WeakReference<MemorySpeedActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    MemorySpeedActivity activity = activityRef.get();
                    if (activity == null) return;
                    if (activity.mCleanAnimPresent != null && animationReady) {
                        activity.mCleanAnimPresent.pauseAnimal();
                    }
                    break;
                case 0:
                    animationReady = true;
                    this.sendEmptyMessage(2);
                    break;
            }
        }
    }

    /**
     * Built during construction, before onCreate, so it exists when onCreate queues its delayed
     * message.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Called when the presenter's animation is cancelled; finish is skipped if the activity is
     * already finishing or destroyed.
     */
    @Override
    public void onCancelled() {
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onAnimating() {
    }

    /**
     * Starts the dismissal: the status and navigation bars take the background colour, then the
     * sub view moves up while shrinking and its background rounds into an oval.
     */
    @Override
    public void onDissStart() {
        if (mDismissAnimator == null) {
            mDismissAnimator = new AnimatorSet();
        }

        getWindow().setStatusBarColor(getResources().getColor(R.color.bg_color));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.bg_color));
        if (WindowMangerUtils.isNightMode(this)) {
            WindowMangerUtils.changeStatusWhite(this.getWindow());
        }
        viewWidth = mCleanAnimPresent.getSubView().getWidth();
        int[] location = new int[2];
        textview_bg.getLocationOnScreen(location);
        int y = location[1];
        // The target offset is upward by the label's top plus two thirds of its height: with the
        // label at y = 400 and 150 px tall, translationY ends at -500. The lift runs 1000 ms while
        // both scales finish in 500 ms.
        ObjectAnimator top = ObjectAnimator.ofFloat(mCleanAnimPresent.getSubView(), "translationY", 0, (float) -(y + textview_bg.getHeight() / 1.5));
        top.setDuration(1000);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mCleanAnimPresent.getSubView(), "scaleY", 1.0f, 0.1f);
        scaleY.setDuration(500);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mCleanAnimPresent.getSubView(), "scaleX", 1.0f, 0.2f);
        scaleX.setDuration(500);

        mDismissAnimator.play(top).with(scaleX).with(scaleY);
        mDismissAnimator.start();
        top.addUpdateListener(animator -> {
            // The corner radius follows the lift's progress: for a view 600 px wide it is 300 px
            // halfway and 600 px at the end.
            bgDrawable.setCornerRadius(viewWidth * animator.getAnimatedFraction());
            // Past 80 % of the lift the background switches to an oval and the launcher is
            // notified, once.
            if (animator.getAnimatedFraction() > 0.8) {
                bgDrawable.setShape(GradientDrawable.OVAL);
                if (isSendBroadCast) {
                    MemoryUtils.noticeLauncherMemoryClean(this);
                    isSendBroadCast = false;
                }
            }
            // The drawable is set back on the view on every frame so each change is redrawn.
            mCleanAnimPresent.getSubView().setBackground(bgDrawable);
            // At the end the sub view is removed from the layout and the result label with its
            // text takes its place.
            if (animator.getAnimatedFraction() >= 1.0f) {
                textview_bg.setVisibility(View.VISIBLE);
                mRootLayout.removeView(mCleanAnimPresent.getSubView());
                textview.setText(getString(R.string.already_freememory, ""));
            }
        });
    }

    @Override
    public void onAnimationEnd() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
    }

    public int animStage = 0;

    /**
     * Stops both the presenter's animator set and a running dismissal when the activity closes, so
     * animation updates stop touching the views after finish.
     */
    @Override
    public void finish() {
        super.finish();
        if (mCleanAnimPresent != null) {
            mCleanAnimPresent.cancleAnimatorSet();
        }
        if (mDismissAnimator != null) {
            if (mDismissAnimator.isStarted()) {
                mDismissAnimator.cancel();
            }
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        // A click on the top-left control cancels the presenter's animation.
        if (view.getId() == R.id.top_left_id) {
            if (mCleanAnimPresent != null) {
                mCleanAnimPresent.cancelAnimation();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the ad reference so the loaded ad is no longer held by the activity.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }
}
