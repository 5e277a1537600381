/*
 * Counts a byte size by animating a fraction from 0 to 1 over the set duration and mapping it
 * linearly onto fromNumber..toNumber. Each frame sets the text and passes the value to the
 * listener. Call setDuration and withNumber before start.
 */
package com.obvivex.securitycenter.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvivex.securitycenter.utils.TrashClearUtils;

/**
 * Text view that counts a byte size from one number to another, showing it in human-readable
 * form (the unit is shown by the caller, from onCurrentNum).
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {
    /**
     * The one-second default holds until setDuration is called; a new duration takes effect at the
     * next start.
     */
    private long duration = 1000;
    private long fromNumber;
    private long toNumber;
    private EndListener endListener;
    private ValueAnimator animator;

    public interface EndListener {
        void onEndFinish();

        void onCurrentNum(long currentNum);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener listener) {
        endListener = listener;
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        // The float is truncated toward zero, so 2.9 counts from 0 up to 2.
        return withNumber(0, (long) number);
    }

    @Override
    public RiseNumberTextView withNumber(long from, long to) {
        fromNumber = from;
        toNumber = to;
        return this;
    }

    @Override
    public void start() {
        if (animator != null) {
            // A run that is replaced does not report its end.
            animator.removeAllListeners();
            // The listeners are removed first because cancel() itself triggers onAnimationEnd,
            // which would report the old run as finished.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // Example: from 0 to 1000 at fraction 0.25 gives 250, and the cast to long truncates.
            // The fields are read on every frame, so calling withNumber during a run changes its
            // course.
            long current = fromNumber + (long) ((toNumber - fromNumber) * animation.getAnimatedFraction());
            setText(TrashClearUtils.getHumanReadableSize(current));
            if (endListener != null) {
                endListener.onCurrentNum(current);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
