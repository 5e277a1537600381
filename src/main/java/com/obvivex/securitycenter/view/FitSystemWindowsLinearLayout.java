/*
 * A LinearLayout that asks for window insets and, from KitKat on, swaps whatever insets arrive for
 * a top-only inset of the status bar height, or none, before LinearLayout applies them as padding.
 * Once a listener is set, it takes over the back key.
 */
package com.obvivex.securitycenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.obvivex.securitycenter.utils.WindowMangerUtils;

public class FitSystemWindowsLinearLayout extends LinearLayout {


    /**
     * Set once by init: the context-only and XML constructors pass true.
     */
    private boolean useStatusBarInset;
    private int mode = 1;
    /**
     * Stays 0 below KitKat, because init skips the lookup there.
     */
    private int statusBarHeight;
    private int statusBarColor = 0xFFFF0000;
    private Paint statusBarPaint;
    private boolean shadowEnabled;

    private NoxShadowTouchEventListener noxShadowTouchEventListener;

    public NoxShadowTouchEventListener getNoxShadowTouchEventListener() {
        return noxShadowTouchEventListener;
    }

    public void setNoxShadowTouchEventListener(NoxShadowTouchEventListener noxShadowTouchEventListener) {
        this.noxShadowTouchEventListener = noxShadowTouchEventListener;
    }


    public FitSystemWindowsLinearLayout(Context context) {
        super(context);
        init(true);
    }

    public FitSystemWindowsLinearLayout(Context context, boolean useStatusBarInset) {
        super(context);
        init(useStatusBarInset);
    }


    public FitSystemWindowsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(true);

    }

    /**
     * Every constructor calls this. setWillNotDraw(false) makes the framework call onDraw, and
     * setFitsSystemWindows(true) is what makes fitSystemWindows below receive insets.
     */
    private void init(boolean useStatusBarInset) {
        this.useStatusBarInset = useStatusBarInset;
        setWillNotDraw(false);
        setFitsSystemWindows(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = WindowMangerUtils.getStatusBarHeight(getContext());
        }
        statusBarPaint = new Paint();
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);


    }


    /**
     * Stores the colour in both the field and the paint, then invalidates so the view is redrawn.
     */
    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        statusBarPaint.setColor(statusBarColor);
        invalidate();
    }

    @Override
    public boolean fitSystemWindows(Rect insets) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The left, right and bottom insets are dropped and the top one is replaced, so with
            // useStatusBarInset false the super call gets all zeros and adds no padding. Below
            // KitKat the insets pass through unchanged.
            insets.set(0, useStatusBarInset ? statusBarHeight : 0, 0, 0);
        }
        return super.fitSystemWindows(insets);
    }

    public interface NoxShadowTouchEventListener {
        public void onShadowTouch();

        void onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a listener is set, the back key is consumed and reported once, as onBackPressed
        // on its release. Every other key goes on to the superclass.
        if (noxShadowTouchEventListener != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    noxShadowTouchEventListener.onBackPressed();
                }
                // True is returned for both the down and the up event, so the superclass never
                // sees the back key.
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {

            }
        }

        // The menu and home keys, and every key while no listener is set, reach the normal
        // dispatch.
        return super.dispatchKeyEvent(event);

    }

    private static int sCounter;


}
