/*
 * Draws a circular progress ring: a full track circle in the inner color, then a stroked arc that
 * starts at the top and sweeps the progress share of 360 degrees. Stroke width and colors come
 * from styled attributes in the constructor. The progress paint gets its gradient shader, sized to
 * the view, in onSizeChanged. Each measure pass makes the view a square.
 */
package com.obvivex.securitycenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.gartelin.screen.R;

/**
 * 圆形进度条
 */
public class CircleProgressView extends View{
	private int mInnerColor = Color.GRAY;
	private int mOutColor = Color.BLUE;
	/**
	 * Default stroke width in dp; the constructor converts it to pixels when no width attribute is
	 * set.
	 */
	private int mRoundWidth = 7;
	private Paint mInnerPaint, mOutPaint;
	private int mCurrentProgress = 0;
	private int foreStartColor ;
	private int foreEndColcor ;
	private int mMax = 100;
	protected boolean useGradient = true;
	private String textDec = "";
	public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressView);
		mInnerColor = ta.getColor(R.styleable.CircleProgressView_cpv_innerColor, mInnerColor);
		// getDimension yields pixels, cut to an int here; the fallback is 7dp converted, e.g. 21
		// px at density 3.
		mRoundWidth = (int) ta.getDimension(R.styleable.CircleProgressView_cpv_roundWidth, dp2px(mRoundWidth));
		foreStartColor = ta.getColor(R.styleable.CircleProgressView_cpv_startColor, Color.BLUE);
		foreEndColcor = ta.getColor(R.styleable.CircleProgressView_cpv_endColor, Color.BLUE);
		ta.recycle();

		textDec = context.getString(com.obvivex.securitycenter.R.string.used_space);

		mInnerPaint = new Paint();
		mInnerPaint.setColor(mInnerColor);
		mInnerPaint.setAntiAlias(true);
		mInnerPaint.setStrokeWidth(mRoundWidth);
		mInnerPaint.setStyle(Paint.Style.STROKE);

		// The progress paint gets no color here; onSizeChanged gives it a gradient shader or
		// mOutColor once the view has a size.
		mOutPaint = getOutTrackPaint();



	}
	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	//sp转px
	private int sp2px(int sp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}
	//dp转px
	private float dp2px(int dp){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Forces a square from the smaller spec size, which keeps the ring round and lets onDraw
		// take its centre from the width alone.
		setMeasuredDimension(Math.min(width, height), Math.min(width, height));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//先画内部颜色的圆环
		int centre = getWidth() / 2;
		// Pulling the radius in by half the stroke keeps the ring inside the bounds: width 200
		// with stroke 14 gives centre 100 and radius 93, so the stroke covers 86 to 100 from the
		// centre.
		int radius = centre - mRoundWidth / 2; //半径
		canvas.drawCircle(centre, centre, radius, mInnerPaint);

		//再画外部进度
		RectF rectF = new RectF(
				//左上
				mRoundWidth / 2,
				mRoundWidth / 2,
				//右下
				getWidth() - mRoundWidth / 2,
				getHeight() - mRoundWidth / 2);

		// At zero progress only the track is drawn.
		if (mCurrentProgress == 0) {
			return;
		}
		// Start angle 270 is the top of the circle and the sweep runs clockwise; progress 25 of
		// max 100 sweeps 90 degrees, ending at the right side.
		canvas.drawArc(rectF, 270,(float)mCurrentProgress/mMax*360, false, mOutPaint);
	}

	/**
	 * Changing the maximum does not request a redraw; the new ratio shows on the next draw, such
	 * as the one setCurrentProgress requests.
	 */
	public synchronized void setMax(int max) {
		this.mMax = max;
	}

	public synchronized void setCurrentProgress(int mCurrentProgress) {
		// The value is stored as given, with no clamping to the range 0 to mMax.
		this.mCurrentProgress = mCurrentProgress ;
		invalidate();
	}

	private Paint getOutTrackPaint(){
		Paint p = new Paint();
		p.setAntiAlias(true);//抗锯齿
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(mRoundWidth);
		p.setStrokeCap(Paint.Cap.ROUND);
		return p;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);


		// The gradient runs diagonally from the top-left to the bottom-right corner of the new
		// size and is rebuilt on every size change; with useGradient false the arc uses the solid
		// mOutColor.
		if(useGradient){
			Shader mShader = new LinearGradient(0, 0, w, h,
				foreStartColor,foreEndColcor, Shader.TileMode.CLAMP);
			mOutPaint.setShader(mShader);
		}else{
			mOutPaint.setColor(mOutColor);
		}

	}
}
