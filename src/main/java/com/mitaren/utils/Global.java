package com.mitaren.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class Global {

    /**
     * Widens the view's touch area by the given pixels on each side, through a TouchDelegate on
     * its parent. Runs after layout, when the view's bounds are known.
     */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        final View parent = (View) view.getParent();
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.top -= top;
            bounds.bottom += bottom;
            bounds.left -= left;
            bounds.right += right;
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
