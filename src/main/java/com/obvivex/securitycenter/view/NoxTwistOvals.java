/*
 * Animates a stack of rotating, breathing ovals, with small balls that drift in toward a ring
 * around them and respawn farther out. The constructor builds the paints and three endless
 * animators and starts them together after a 500 ms delay. onSizeChanged later builds the ovals
 * and balls around the centre. The listeners change that shared geometry and invalidate, and
 * onDraw reads it, so onDraw needs onSizeChanged to have run first.
 */
package com.obvivex.securitycenter.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.obvivex.securitycenter.utils.DisplayUtil;

import java.util.Random;

public class NoxTwistOvals extends View {

    private String TAG = "_NoxTwistOvals";
    private Context mContext;

    public NoxTwistOvals(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setWillNotDraw(false);
        obtainAttributes(context, attrs);
        // Only onSizeChanged reads this, and it runs after construction, so setting it after
        // obtainAttributes is in time. At density 3 it is 360 px.
        ovalRadius = DisplayUtil.dip2px(context, 120);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both axes, so the view is measured square: an exact 720 px
        // width gives 720 × 720.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    private int getScreenWidth(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        int widthPixels;
        if (wm != null && wm.getDefaultDisplay() != null) {
            // 获取屏幕信息
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthPixels = metrics.widthPixels;
        } else {
            // 默认值为360
            widthPixels = DisplayUtil.dip2px(context, 360);
        }
        return widthPixels;
    }

    /**
     * The largest inward shift of each oval's left and right edges, in raw pixels.
     */
    private int bubbleShiftRange = 40;
    private final int bubbeSize = 30;
    private int bubbleNumSize = 10;

    private AnimatorSet mAnimatorSet;

    private void obtainAttributes(Context context, AttributeSet attrs) {


        // This comes from the screen width, not the view's own width: a 1080 px screen gives 720,
        // and the balls' ring radius is half of it plus 10 dp.
        this.viewWidth = getScreenWidth(context) * 2 / 3;
        innerWidth = viewWidth - DisplayUtil.dip2px(getContext(), 6);

        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#21FB7B62"));
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(circlePaintWidth);
        circlePaint.setStyle(Paint.Style.STROKE);

        ballPaint = new Paint();
        ballPaint.setColor(Color.parseColor("#21FB7B62"));
        ballPaint.setAntiAlias(true);
        ballPaint.setStyle(Paint.Style.FILL);


        //扭曲椭圆的ValueAnimator对象初始化
        ValueAnimator circleRotateAnimator = ValueAnimator.ofFloat(0, 360);
        circleRotateAnimator.setInterpolator(new LinearInterpolator());
        circleRotateAnimator.setDuration(3000);
        circleRotateAnimator.addUpdateListener(animation -> {
            circleDegrees = (float) animation.getAnimatedValue();
            invalidate();
        });

        circleRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        circleRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);


        ValueAnimator bubbleVa = ValueAnimator.ofInt(0, bubbleShiftRange);
        bubbleVa.setInterpolator(new LinearInterpolator());
        bubbleVa.setDuration(1000);
        bubbleVa.setRepeatMode(ValueAnimator.REVERSE);
        bubbleVa.setRepeatCount(ValueAnimator.INFINITE);
        bubbleVa.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (bubbles != null) {
                for (Bubble bubbleInfo : bubbles) {
                    // Only the width shrinks, by twice value. An oval built from a 720 px circle
                    // narrows to 640 px at the peak and widens back over the next second, while
                    // its height stays 720.
                    bubbleInfo.animatedRect.set(bubbleInfo.baseRect.left + value, bubbleInfo.baseRect.top, bubbleInfo.baseRect.right - value, bubbleInfo.baseRect.bottom);
                }
                invalidate();
            }


        });

        // The animated value is ignored. Each update is a tick that moves every ball inward by its
        // speed, so the pace follows the frame rate.
        ValueAnimator bubbleMaxDisa = ValueAnimator.ofInt(0, 1000);
        bubbleMaxDisa.setInterpolator(new LinearInterpolator());
        bubbleMaxDisa.setDuration(1000);
        bubbleMaxDisa.addUpdateListener(animation -> {
            float f = viewWidth / 2 + DisplayUtil.dip2px(mContext, 10);
            if (bubbleArrays != null) {
                for (BubbleInfo bubbleInfo : bubbleArrays) {
                    bubbleInfo.distance = bubbleInfo.distance - bubbleInfo.speed;
                    // Alpha scales with the share of the path from spawn to ring still ahead.
                    // Spawn 500, ring 390 and distance 445 give 55/110, which is half of maxAlpha,
                    // so balls fade as they near the ring.
                    bubbleInfo.alpha = (int) (((float) bubbleInfo.maxAlpha) * ((float) (bubbleInfo.distance - f) / (float) (bubbleInfo.maxDistance - f)));
                    if (bubbleInfo.distance < f) {
                        // Once inside the ring, a ball is respawned in place with a new angle,
                        // distance, size and speed.
                        setBubble(bubbleInfo);
                    }

                }
            }
            invalidate();


        });
        bubbleMaxDisa.setRepeatMode(ValueAnimator.RESTART);
        bubbleMaxDisa.setRepeatCount(ValueAnimator.INFINITE);


        //复合动画的AnimatorSet对象初始化
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setStartDelay(500);
        mAnimatorSet.playTogether(circleRotateAnimator, bubbleVa, bubbleMaxDisa);
        startAnimatorSet();

    }

    public void startAnimatorSet() {
        if (mAnimatorSet != null) {
            // A running set is cancelled first, so the restart begins again with the 500 ms delay.
            if (mAnimatorSet.isStarted()) mAnimatorSet.cancel();
            mAnimatorSet.start();
        }
    }

    public void cancelAnimatorSet() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }


    private void setBubble(BubbleInfo bubbleInfo) {
        int width = getWidth();
        int height = getHeight();
        int ringRadius = (viewWidth / 2 + DisplayUtil.dip2px(mContext, 10));
        // Speed ends up 2 or 3 px per tick after the +2 below. maxAlpha falls between 100 and 254,
        // and the angle is a whole degree from 0 to 359.
        int speed = mRandom.nextInt(2);
        int maxAlpha = mRandom.nextInt(255 - 100) + 100;
        int degrees = mRandom.nextInt(360);
        double sinCosValue = Math.toRadians(degrees);
        int spawnDistance = ringRadius;
        // spawnRange is half the view's diagonal minus the ring radius. For 720×720 at density 3 it
        // is about 509 − 390 = 119, so balls spawn 390 to 508 px from the centre. nextInt needs a
        // positive bound; otherwise balls spawn on the ring.
        int spawnRange = (int) Math.sqrt((width * width / 4d + height * height / 4d)) - ringRadius;
        if (spawnRange > 0) {
            spawnDistance = ringRadius + mRandom.nextInt(spawnRange);
        }

        // The radius is 8 dp plus up to 5 dp less one pixel: at density 3, that is 24 to 38 px.
        bubbleInfo.setRadius(mRandom.nextInt(DisplayUtil.dip2px(mContext, 5)) + DisplayUtil.dip2px(mContext, 8));
        bubbleInfo.setMaxAlpha(maxAlpha);
        bubbleInfo.setSinCosValue(sinCosValue);
        bubbleInfo.setDistance(spawnDistance);
        bubbleInfo.setMaxDistance(spawnDistance);
        bubbleInfo.setSpeed(2 + speed);
    }

    /**
     * While this is true, onDraw skips the balls, but the animators keep moving them.
     */
    private boolean isClean;

    public void startCealn(boolean clean) {
        isClean = clean;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int degree = 12;

        // The ovals turn by circleDegrees, and the canvas is not restored between them, so
        // rotations add up on that: index 10 is drawn 12° further and index 0 132° further. Only
        // indices 0 to 10 of the 30 are drawn, faintest first.
        canvas.save();
        canvas.rotate(circleDegrees, x_center, y_center);
        for (int i = 10; i >= 0; i--) {
            Bubble a = bubbles[i];
            circlePaint.setAlpha(a.alpha);
            canvas.rotate(degree, x_center, y_center);


            canvas.drawOval(a.animatedRect, circlePaint);
        }
        canvas.restore();

        if (!isClean) {
            // Balls are drawn after restore, so the oval rotation does not move them.
            for (int i = 0; i < bubbleNumSize; i++) {
                BubbleInfo a = bubbleArrays[i];
                ballPaint.setAlpha(a.alpha);
                canvas.drawCircle(a.getCenterX(), a.getCenterY(), a.radius, ballPaint);
            }
        }
    }

    private int x_center;
    private int y_center;
    private float circleDegrees = 0;

    /**
     * Field initialisers run after the View constructor and before the constructor body, so
     * getContext works here and the width is ready when obtainAttributes uses it.
     */
    private float circlePaintWidth = DisplayUtil.dip2px(getContext(), 1);
    private Paint circlePaint;
    private Paint ballPaint;
    private int innerWidth;
    private int viewWidth;
    private int ovalRadius;


    private Bubble[] bubbles;
    private BubbleInfo[] bubbleArrays;


    private Random mRandom = new Random();


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        x_center = w / 2;
        y_center = h / 2;


        // Rebuilt on every size change around the new centre, and the shift listener reads each
        // new baseRect.
        bubbles = new Bubble[30];
        int alpha = 255;
        for (int i = 0; i < 30; i++) {

            // Each oval starts as a circle, a square of side 2 × ovalRadius.
            RectF bubbleOval = new RectF(x_center - ovalRadius,
                    y_center - ovalRadius,
                    x_center + ovalRadius, y_center + ovalRadius);

            // Alpha steps down by 20 from 235: index 0 gets 235 and index 10 gets 35. Index 11
            // would get 15, so it is raised to 20, and every later index stays at 20.
            alpha = alpha - 20;
            if (alpha < 20) {
                alpha = 20;
            }

            bubbles[i] = new Bubble(bubbleOval, 0, alpha);
        }

        bubbleArrays = new BubbleInfo[bubbleNumSize];
        for (int i = 0; i < bubbleNumSize; i++) {
            // Each ball keeps the view centre as its origin and gets a random angle and distance
            // from setBubble.
            bubbleArrays[i] = new BubbleInfo(x_center, y_center);
            setBubble(bubbleArrays[i]);
        }


    }

    /**
     * A ball in polar form: an origin, an angle in radians and a distance from that origin, plus
     * its fade and speed values.
     */
    public static class BubbleInfo {

        public int centerX;
        public int centerY;
        public int radius;

        public double sinCosValue;
        public int distance;
        public int alpha;
        public int maxAlpha;
        public int maxDistance;
        public int speed;

        public BubbleInfo(int x_center, int y_center) {
            centerX = x_center;
            centerY = y_center;
        }

        public int getCenterX() {
            // Screen y grows downward, so a ball at 90° and distance 400 sits 400 px below the
            // origin, with x unchanged.
            return centerX + (int) (distance * Math.cos(sinCosValue));
        }

        public int getCenterY() {
            return centerY + (int) (distance * Math.sin(sinCosValue));
        }

        public void setSinCosValue(double sinCosValue) {
            this.sinCosValue = sinCosValue;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setRadius(int radius) {
            this.radius = radius;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public void setMaxAlpha(int maxAlpha) {
            this.maxAlpha = maxAlpha;
        }

        public void setMaxDistance(int maxDistance) {
            this.maxDistance = maxDistance;
        }

        @Override
        public String toString() {
            return "Bubble{" +
                    ", getCenterY=" + getCenterY() +
                    ", centerY=" + centerY +
                    '}';
        }
    }

    /**
     * An oval with two rects: baseRect keeps the built shape, and animatedRect is the one the
     * shift listener rewrites and onDraw draws.
     */
    public static class Bubble {
        /**
         * 位置
         */
        public RectF animatedRect;
        public RectF baseRect;
        public int alpha;

        public Bubble(RectF bubbleOval, float v, int alpha) {
            animatedRect = bubbleOval;
            // animatedRect is the passed rect itself and baseRect is a copy, so the shift always
            // starts from the unshifted shape.
            baseRect = new RectF(bubbleOval);
            this.alpha = alpha;
        }


        @Override
        public String toString() {
            return "Bubble{" +
                    "alpha=" + alpha +
                    '}';
        }
    }


}
