/*
 * Drives a rocket-launch animation inside a container that the caller supplies, and reports its
 * phases through CleanAnimalListener. init inflates the layout into the container, formats the
 * size text and starts an endless loop of rocket bobbing, flame flicker, star twinkle and falling
 * meteors. A small state machine orders the phases: init sets STARTED, startAnimate moves to
 * ANIMATING, and only then can pauseAnimal move to PAUSED and launch the fly-away, which hides the
 * meteors and lifts the rocket off screen before the end callback. cancelAnimation and
 * cancleAnimatorSet both switch to CANCELLED and cancel the running sets.
 */
package com.obvivex.securitycenter.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.utils.DisplayUtil;
import com.obvivex.securitycenter.utils.TrashClearUtils;

import java.util.ArrayList;

public class CleanAnimPresent {


    public static final int STATE_IDLE = 0;//初始化
    public static final int STATE_STARTED = 1;//狂奔
    public static final int STATE_ANIMATING = 2;//刚开始飞
    public static final int STATE_PAUSED = 3;//暂停
    public static final int STATE_CANCELLED = 4;//取消飞行


    public static Drawable sharedDrawable=null;

    /**
     * Guards onAnimationEnd so the listener hears it at most once per init; init resets it to
     * false.
     */
    boolean animationEnded ;

    private Context mContext;
    private FrameLayout flLeftApp;
    private FrameLayout flRightApp;
    private ImageView ivLeftBigMeteor;
    private ImageView ivLeftSmallMeteor;
    private ImageView ivMiddleMeteor;
    private ImageView ivRightBigMeteor;
    private ImageView ivRightSmallMeteor;
    private ImageView ivRocket;
    private ImageView ivRocketFlame;

    private LinearLayout llyRocket;
    private RelativeLayout rlContainer;
    private View starBg;

    private LinearLayout llMemorySize;
    private TextView tvAppName;
    private TextView tvSpeeding;

    private ViewGroup mContainer;
    private AnimatorSet mLoopAnimator;
    private AnimatorSet mFlyAwayAnimator;
    private int mode;
    /**
     * Holds every set created by animateFlyOut so cancleAnimatorSet can stop them.
     */
    private ArrayList<AnimatorSet> animatorSets = new ArrayList<>();

    private boolean ready = false;
    private int state = STATE_IDLE;//动画默认状态
    /**
     * Written only by cancelAnimation, to tell whether the animation had already been paused when
     * it was cancelled.
     */
    private int lastState = STATE_IDLE;
    private CleanAnimalListener mCleanAnimalListener;

    private long cleanSize;

    private String[] sizeTexts;
    private View subView;

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * onAnimating comes from startAnimate, onDissStart when the fly-away starts, onCancelled from
     * cancelAnimation, and onAnimationEnd at most once when the fly-away ends.
     */
    public interface CleanAnimalListener {
        void onDissStart();
        void onAnimating();
        void onCancelled();
        void onAnimationEnd();
    }

    public CleanAnimalListener getListener() {
        return mCleanAnimalListener;
    }

    public void setCleanAnimalListener(CleanAnimalListener listener){
        mCleanAnimalListener = listener;
    }

    /**
     * Only stores values; nothing shows until init attaches the layout, and until then
     * startAnimate and pauseAnimal do nothing because the state is still IDLE.
     */
    public CleanAnimPresent(Context context, long cleanSize, int mode) {
        mContext = context;
        this.cleanSize=cleanSize;this.mode=mode;
    }

    public void init(ViewGroup container) {
        mContainer = container;
        setState(CleanAnimPresent.STATE_STARTED);
        // Inflated without a parent; the layout params come from the addView call below.
        subView = View.inflate(mContext, R.layout.activity_cleaning_memory, null);
        // A placeholder only; findViweById replaces it with the rocket view from the inflated
        // layout.
        ivRocket = new ImageView(mContext);

        // New animator sets on every init, with the end flag reset, so a second init does not
        // carry over listeners or the end flag from an earlier run.
        mLoopAnimator = new AnimatorSet();
        mFlyAwayAnimator = new AnimatorSet();
        animationEnded = false;

        container.addView(subView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout
                .LayoutParams.MATCH_PARENT));
        // Views must be looked up before bindText, which hides two of them and starts the loop.
        findViweById(subView);
        bindText();
    }

    public View getSubView(){
        return subView;
    }

    private void findViweById(View view) {
        // 左边安装应用
        flLeftApp = view.findViewById(R.id.fl_left_app);
        // 右面安装应用
        flRightApp = view.findViewById(R.id.fl_right_app);
        // 左边的大流星
        ivLeftBigMeteor = view.findViewById(R.id.iv_left_big_meteor);
        // 左边的小流星
        ivLeftSmallMeteor = view.findViewById(R.id.iv_left_small_meteor);
        // 中间的流星
        ivMiddleMeteor = view.findViewById(R.id.iv_middle_meteor);
        // 右边的大流星
        ivRightBigMeteor = view.findViewById(R.id.iv_right_big_meteor);
        // 右边的小流星
        ivRightSmallMeteor = view.findViewById(R.id.iv_right_small_meteor);
        // 发射的火箭
        ivRocket = view.findViewById(R.id.ivRocket);
        // 火箭尾部火焰
        ivRocketFlame = view.findViewById(R.id.iv_rocket_flame);
        // 内存信息
        llMemorySize = view.findViewById(R.id.ll_memory_size);
        // 发射火箭
        llyRocket = view.findViewById(R.id.lly_rocket);
        // 动画容器
        rlContainer = view.findViewById(R.id.rl_container);
        //星空背景
        starBg = view.findViewById(R.id.star_bg);
        // app name
        tvAppName = view.findViewById(R.id.tv_app_name);
        // 正在加速
        tvSpeeding = view.findViewById(R.id.tv_speeding);
    }
    private void bindText() {

        // On Android O and later the whole size goes into one formatted resource string with an
        // empty second entry; older versions take the array from
        // TrashClearUtils.getHumanReadableSizeAndUnit.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            sizeTexts = new String[2];
            sizeTexts[0] =mContext.getResources().getString(R.string.memory_clean_num_up,String.valueOf(cleanSize));
            sizeTexts[1] ="";
        }else{
            sizeTexts = TrashClearUtils.getHumanReadableSizeAndUnit(cleanSize);
        }
        tvSpeeding.setVisibility(View.GONE);
        llMemorySize.setVisibility(View.GONE);
        startAnimal();
    }


    /**
     * 动画开始飞行
     */
    public void startAnimate() {
        // Moves on only from STARTED, so a repeat call, or a call after cancelling, does nothing
        // and the listener hears onAnimating once.
        if(getState() == STATE_STARTED) {
            setState(STATE_ANIMATING);
            if (mCleanAnimalListener != null) {
                mCleanAnimalListener.onAnimating();
            }
        }
    }

    /**
     * 停止并退出动画
     */
    public void cancelAnimation() {
        lastState = state;
        setState(STATE_CANCELLED);
        if(mLoopAnimator != null) {
            mLoopAnimator.cancel();
        }
        // Cancelling a started AnimatorSet also delivers onAnimationEnd to its listeners, so
        // cancelling during the fly-away still hides the rocket and may report onAnimationEnd.
        if(mFlyAwayAnimator != null) {
            mFlyAwayAnimator.cancel();
        }
        // Skips onCancelled when the prior state was PAUSED; in that state pauseAnimal has already
        // triggered the fly-away, which reports through onAnimationEnd instead.
        if(lastState != CleanAnimPresent.STATE_PAUSED && mCleanAnimalListener != null) {
            mCleanAnimalListener.onCancelled();
        }
    }

    public void pauseAnimal() {
        // Acts only in ANIMATING, so startAnimate must run first. If the loop is running, pausing
        // it fires the pause listener added in startAnimal, which calls pause(); otherwise pause()
        // is called directly.
        if (getState() == STATE_ANIMATING) {
            setState(CleanAnimPresent.STATE_PAUSED);
            if(mLoopAnimator != null && mLoopAnimator.isStarted()) {
                mLoopAnimator.pause();
            } else {
                pause();
            }
        }
    }

    /**
     *强制结束动画
     */
    public void cancleAnimatorSet() {
        // Unlike cancelAnimation it does nothing once the state is CANCELLED, tells the listener
        // nothing, leaves lastState alone and also cancels the fly-out sets.
        if(getState() != STATE_CANCELLED) {
            setState(STATE_CANCELLED);
            if(mLoopAnimator != null) {
                mLoopAnimator.cancel();
            }

            if(mFlyAwayAnimator != null) {
                mFlyAwayAnimator.cancel();
            }

            for (AnimatorSet animSet : animatorSets) {
                if(animSet != null) {
                    animSet.cancel();
                }
            }
        }
    }

    private void startAnimal() {
        // show stars and met
        showViews();
        // show rocket
        ivRocket.setVisibility(View.VISIBLE);
        // rocket start speeding
        ObjectAnimator animSpeeding = ObjectAnimator.ofFloat(llyRocket, "translationY", 0, DisplayUtil.dip2px(mContext,
                75));
        // The rocket row moves between its place and 75dp lower; with REVERSE and INFINITE each
        // 750ms leg flips direction, one full bob every 1.5s.
        animSpeeding.setRepeatCount(ValueAnimator.INFINITE);
        animSpeeding.setDuration(750);
        animSpeeding.setInterpolator(new DecelerateInterpolator());
        animSpeeding.setRepeatMode(ValueAnimator.REVERSE);
        // plant
        ObjectAnimator animStarBg = ObjectAnimator.ofFloat(starBg, "alpha", 0, 1);
        animStarBg.setRepeatCount(ValueAnimator.INFINITE);
        animStarBg.setDuration(600);
        animStarBg.setInterpolator(new LinearInterpolator());
        animStarBg.setRepeatMode(ValueAnimator.REVERSE);
        // rocket flame scale Y
        ivRocketFlame.setPivotY(0);
        ObjectAnimator animRocketFlame = ObjectAnimator.ofFloat(ivRocketFlame, "scaleY", 1, 0.25f);
        animRocketFlame.setRepeatCount(ValueAnimator.INFINITE);
        animRocketFlame.setDuration(100);
        animRocketFlame.setRepeatMode(ValueAnimator.REVERSE);
        // left big meteor move
        ObjectAnimator animLeftBigMeteor = ObjectAnimator
                .ofFloat(ivLeftBigMeteor, "translationY", -DisplayUtil.dip2px(mContext, 33), DisplayUtil.dip2px
                        (mContext, 500));
        // Each meteor falls from its own offset above its layout spot to 500dp below, then jumps
        // back in the default restart mode; different durations and the two start delays keep them
        // out of step.
        animLeftBigMeteor.setRepeatCount(ValueAnimator.INFINITE);
        animLeftBigMeteor.setDuration(1000);
        // left small meteor move
        ObjectAnimator animLeftSmallMeteor = ObjectAnimator
                .ofFloat(ivLeftSmallMeteor, "translationY", -DisplayUtil.dip2px(mContext, 96), DisplayUtil.dip2px
                        (mContext, 500));
        animLeftSmallMeteor.setRepeatCount(ValueAnimator.INFINITE);
        animLeftSmallMeteor.setDuration(2300);
        // middle meteor move
        ObjectAnimator animMiddleMeteor = ObjectAnimator.ofFloat(ivMiddleMeteor, "translationY", -DisplayUtil.dip2px
                (mContext, 233), DisplayUtil.dip2px(mContext, 500));
        animMiddleMeteor.setRepeatCount(ValueAnimator.INFINITE);
        animMiddleMeteor.setDuration(1000);
        // right small meteor move
        ObjectAnimator animRightSmallMeteor = ObjectAnimator
                .ofFloat(ivRightSmallMeteor, "translationY", -DisplayUtil.dip2px(mContext, 96), DisplayUtil.dip2px
                        (mContext, 500));
        animRightSmallMeteor.setRepeatCount(ValueAnimator.INFINITE);
        animRightSmallMeteor.setDuration(2000);
        // right big meteor move
        ObjectAnimator animRightBigMeteor = ObjectAnimator
                .ofFloat(ivRightBigMeteor, "translationY", -DisplayUtil.dip2px(mContext, 233), DisplayUtil.dip2px
                        (mContext, 500));
        animRightBigMeteor.setRepeatCount(ValueAnimator.INFINITE);
        animRightBigMeteor.setDuration(1200);
        animMiddleMeteor.setStartDelay(100);
        animRightSmallMeteor.setStartDelay(120);

        if(mLoopAnimator  == null) {
            mLoopAnimator = new AnimatorSet();
        }
        // 开始动画
        mLoopAnimator.play(animSpeeding).with(animLeftBigMeteor).with(animMiddleMeteor).with(animRocketFlame)
                .with(animLeftSmallMeteor).with(animStarBg).with(animRightSmallMeteor).with(animRightBigMeteor);
        // All eight animators start together and, being endless, the set never finishes by itself;
        // only a pause or a cancel stops it.
        mLoopAnimator.start();
        // Pausing this set is how pauseAnimal reaches the fly-away, since the listener runs
        // pause(); resuming adds nothing.
        mLoopAnimator.addPauseListener(new Animator.AnimatorPauseListener() {
            @Override
            public void onAnimationPause(Animator animation) {
                pause();
            }

            @Override
            public void onAnimationResume(Animator animation) {

            }
        });
    }


    private void pause() {
        // Meteors hide first, then the rocket row climbs from wherever the bob left it to 300dp
        // above its place over one second, so it does not jump at the start.
        hideViews();
        ObjectAnimator anim = ObjectAnimator.ofFloat(llyRocket, "translationY", llyRocket.getTranslationY(),
                DisplayUtil.dip2px(mContext, -300));
        anim.setDuration(1000);

        if(mLoopAnimator == null) {
            mLoopAnimator = new AnimatorSet();
        }
        // 结束动画
        mFlyAwayAnimator.play(anim);
        // Each call adds another listener to the same set; the animationEnded flag keeps
        // onAnimationEnd from reaching the listener more than once.
        mFlyAwayAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mCleanAnimalListener != null) {
                    mCleanAnimalListener.onDissStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rocket view is hidden when the climb ends, also when it ends through a
                // cancel.
                ivRocket.setVisibility(View.GONE);
                if (mCleanAnimalListener != null && !animationEnded) {
                    animationEnded = true;
                    mCleanAnimalListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mFlyAwayAnimator.start();

    }



    /**
     * @param appear true--- 向中心飞行  false---由中心向外飞行
     */
    private void animateFlyOut(final ViewGroup containView, final View animationView, boolean appear) {
        // With appear true the target X is half the container width minus the view's width and
        // left: container 1080, view width 100 and left 40 give 400; with appear false it is -540,
        // half the width to the left.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(animationView, "translationX",
                animationView.getTranslationX(), appear ? containView.getWidth() / 2 - animationView.getWidth() -
                        animationView.getLeft() : -containView.getWidth() / 2);
        // Y runs from 0 to the difference between the rocket row's top and the view's top, each
        // taken from its own parent.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(animationView, "translationY", 0, llyRocket.getTop() -
                animationView.getTop());
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animationView, "scaleX", 1, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animationView, "scaleY", 1, 0.35f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(animationView, "alpha", 1, 0.95f, 0.1f);

        AnimatorSet animSet = new AnimatorSet();
        // Registered so that cancleAnimatorSet can stop it.
        animatorSets.add(animSet);
        animSet.play(translationX).with(translationY).with(scaleX).with(scaleY).with(alpha);
        // All five run together over 500ms after a 200ms delay, shrinking to 0.3 by 0.35 and
        // fading through 0.95 down to 0.1.
        animSet.setDuration(500);
        animSet.setStartDelay(200);
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view leaves its container once the flight ends, also after a cancel, since
                // cancelling a started set ends it too.
                containView.removeView(animationView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Makes all five meteor views visible; hideViews undoes this when the fly-away begins.
     */
    private void showViews() {
        ivLeftBigMeteor.setVisibility(View.VISIBLE);
        ivRightSmallMeteor.setVisibility(View.VISIBLE);
        ivMiddleMeteor.setVisibility(View.VISIBLE);
        ivRightBigMeteor.setVisibility(View.VISIBLE);
        ivLeftSmallMeteor.setVisibility(View.VISIBLE);
    }

    private void hideViews(){
        ivLeftBigMeteor.setVisibility(View.GONE);
        ivRightSmallMeteor.setVisibility(View.GONE);
        ivMiddleMeteor.setVisibility(View.GONE);
        ivRightBigMeteor.setVisibility(View.GONE);
        ivLeftSmallMeteor.setVisibility(View.GONE);
    }
}
