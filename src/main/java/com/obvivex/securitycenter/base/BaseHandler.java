/*
 * Handler that holds its target only through a WeakReference, so pending messages do not keep the
 * target alive. getTarget returns the target while it exists. Once the target is gone, or was
 * never set, it clears every pending callback and message and returns null. setTarget replaces the
 * reference.
 */
package com.obvivex.securitycenter.base;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class BaseHandler<T> extends Handler {

    private WeakReference<T> mTargetRef;

    public BaseHandler() {
        super();
    }

    public BaseHandler(T target) {
        super();
        mTargetRef = new WeakReference<>(target);
    }

    public T getTarget() {
        if (isTargetAlive())
        {
            return mTargetRef.get();
        }
        removeCallbacksAndMessages(null);
        return null;
    }

    public void setTarget(T target) {
        mTargetRef = new WeakReference<>(target);
    }

    private boolean isTargetAlive() {
        return mTargetRef != null && mTargetRef.get() != null;
    }
}
