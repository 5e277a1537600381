/*
 * A Scroller whose three constructors pass their arguments straight to Scroller. Its startScroll
 * hands the same four values to the superclass, so scrolls run as in Scroller itself.
 */
package com.gartelin.screen.lockscreen.pri;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class MyViewpagerScroll extends Scroller {
    int myDuration = 400;

    public MyViewpagerScroll(Context context) {
        super(context);
    }

    public MyViewpagerScroll(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public MyViewpagerScroll(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {

        super.startScroll(startX, startY, dx, dy);
    }
}
