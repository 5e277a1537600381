/*
 * A View that draws concentric shapes at its centre: a filled disc of parentRadius, an optional
 * filled disc of childRadius in the same paint, and a 15 px ring of ringRadius. The radii and the
 * fill colour come from XML attributes. setScanning and setHasSmallCircle store a flag and request
 * a redraw.
 */
package com.obvivex.securitycenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gartelin.screen.R;

public class NoxBallView extends View {

    private int color;

    private int parentRadius;
    private int childRadius;


    private int cicleradius;

    private boolean showSmallCircle = true;

    /**
     * The desired size before measuring. onMeasure replaces both with the resolved size, which
     * onDraw uses to find the centre.
     */
    private int width = 200;
    private int height = 200;

    private Paint fillPaint;
    private Paint strokePaint;

    private boolean isScanning = false;

    public NoxBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NoxBallView);
        // A missing radius becomes 0 px.
        parentRadius = typedArray.getDimensionPixelSize(R.styleable.NoxBallView_nbv_parentRadius, 0);
        childRadius = typedArray.getDimensionPixelSize(R.styleable.NoxBallView_nbv_childRadius, 0);
        cicleradius = typedArray.getDimensionPixelSize(R.styleable.NoxBallView_nbv_ringRadius, 0);
        color = typedArray.getColor(R.styleable.NoxBallView_nbv_fillColor, Color.parseColor("#21FB7B62"));
        typedArray.recycle();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(color);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        // The width is in raw pixels and is centred on the ring radius.
        strokePaint.setStrokeWidth(15);
        strokePaint.setColor(Color.parseColor("#CCFB7B62"));

    }

    public void setHasSmallCircle(boolean showSmallCircle) {
        this.showSmallCircle = showSmallCircle;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // resolveSize gives the spec size for EXACTLY, the smaller of the spec size and the stored
        // size for AT_MOST, and the stored size for UNSPECIFIED. Because the result is stored
        // back, an AT_MOST 150 pass followed by an AT_MOST 300 pass still gives 150.
        this.width = resolveSize(width, widthMeasureSpec);
        this.height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(this.width, this.height);

    }

    public boolean isScanning() {
        return isScanning;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        fillPaint.setColor(color);

        // Integer division: a 201 px wide view centres at 100.
        canvas.drawCircle(width / 2, height / 2, parentRadius, fillPaint);
        if (showSmallCircle)
            canvas.drawCircle(width / 2, height / 2, childRadius, fillPaint);

        canvas.drawCircle(width / 2, height / 2, cicleradius, strokePaint);


    }


}
