package com.obvivex.securitycenter.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obvivex.securitycenter.R;

/**
 * A circle filled with moving water up to the progress level (0 to 100), with a title in the
 * middle. The wave runs on its own repeating animator, driven by resume, pause and cancel.
 */
public class WaveLoadingView extends View {
    private static final long WAVE_PERIOD_MS = 2000;
    // Line segments per wave outline.
    private static final int WAVE_STEPS = 64;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circlePath = new Path();
    private final Path wavePath = new Path();
    private final ValueAnimator waveAnimator;
    private final int waveColor;
    private int progress;
    private String topTitle;
    // Phase of the wave, in radians.
    private float wavePhase;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waveColor = context.getColor(R.color.clean_blue);
        circlePaint.setColor(Color.argb(0x33, Color.red(waveColor), Color.green(waveColor), Color.blue(waveColor)));
        wavePaint.setColor(waveColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        waveAnimator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        waveAnimator.setDuration(WAVE_PERIOD_MS);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(animation -> {
            wavePhase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setProgressValue(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setTopTitle(String title) {
        topTitle = title;
        invalidate();
    }

    /**
     * Starts the wave, or goes on from where pauseAnimation stopped it.
     */
    public void resumeAnimation() {
        if (!waveAnimator.isStarted()) {
            waveAnimator.start();
        } else if (waveAnimator.isPaused()) {
            waveAnimator.resume();
        }
    }

    public void pauseAnimation() {
        waveAnimator.pause();
    }

    public void cancelAnimation() {
        waveAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float radius = size / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        // Water: a sine line at the level, filled down to the bottom and clipped to the circle.
        float top = cy - radius;
        float level = top + size * (100 - progress) / 100f;
        float amplitude = progress == 0 || progress == 100 ? 0 : size * 0.03f;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        for (int i = 0; i <= WAVE_STEPS; i++) {
            double angle = 2 * Math.PI * i / WAVE_STEPS + wavePhase;
            wavePath.lineTo(cx - radius + size * i / WAVE_STEPS, level + (float) (amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        circlePath.reset();
        circlePath.addCircle(cx, cy, radius, Path.Direction.CW);
        float baseline = 0;
        if (topTitle != null) {
            textPaint.setTextSize(size * 0.2f);
            baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
            textPaint.setColor(waveColor);
            canvas.drawText(topTitle, cx, baseline, textPaint);
        }
        canvas.save();
        canvas.clipPath(circlePath);
        canvas.drawPath(wavePath, wavePaint);
        if (topTitle != null) {
            // The part of the title under water is drawn white, so it stays readable.
            canvas.clipPath(wavePath);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(topTitle, cx, baseline, textPaint);
        }
        canvas.restore();
    }
}
