/*
 * Callbacks reporting stretch distance by direction, release, and scroll deltas.
 */
package com.gartelin.screen.lockscreen.widget;

public interface OnStretchListener {

    void onStretchRefresh(int dir, int distance);

    void onStretchRelease(int dir);

    void onStretchScrolled(int dx, int dy);

}
