/*
 * Displays a bitmap that the user can pinch-zoom and pan. The on-screen transform comes from two
 * matrices: baseMatrix fits and centers the bitmap in the view and is rebuilt on every layout, and
 * suppMatrix carries the user's zoom and pan on top. getImageViewMatrix joins them, and
 * setImageMatrix stores the result in imageMatrix, which onDraw uses. Touches go to a scale
 * detector and, when no pinch is active, to a gesture detector; zoom and scroll animations run as
 * runnables posted to the view.
 */
package com.miritor.babysfirstcoloringbook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ZoomableImageView extends View {
	private Bitmap bitmap;
	private Paint paint;
	Action touchListener;
	

	/**
	 * Fits the bitmap inside the view without enlarging it; only setBaseMatrix sets it.
	 */
	private Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after baseMatrix; getScale reads its x scale.
	 */
	private Matrix suppMatrix = new Matrix();
	private Matrix displayMatrix = new Matrix();
	private Matrix imageMatrix = new Matrix();

	private float[] matrixValues = new float[9];

	private int viewWidth = -1;
	private int viewHeight = -1;
	private float maxScale;
	private Runnable pendingLayoutAction = null;
	private Runnable invalidateAction = null;
	Runnable scrollAction = null;

	private GestureDetector gestureDetector;

	private double lastDrawTime = 0;

	ScaleGestureDetector scaleDetector;
	static final String TAG = ZoomableImageView.class.getSimpleName();

	public ZoomableImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	// cubic ease-out interpolation
	float easeOut(float time, float start, float end, float duration) {
		// Starts at start and ends at start + end: at half the duration the inner term is -0.5,
		// giving start + 0.875 × end.
		return end
				* ((time = time / duration - 1f) * time * time + 1f)
				+ start;
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);

		invalidateAction = new InvalidateRunnable(this);
		scaleDetector = new ScaleGestureDetector(context,
				new ZoomScaleListener(this));
		gestureDetector = new GestureDetector(context,
				new ZoomGestureListener(this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	private void setBaseMatrix(Bitmap bm, Matrix matrix) {
		Log.d(TAG, "setBaseMatrix==");
		float viewWidth = getWidth();
		float viewHeight = (float) getHeight();
		matrix.reset();
		// Scales never exceed 1, so small bitmaps stay at natural size; the smaller scale wins so
		// the whole bitmap fits.
		float widthScale = Math.min(viewWidth / (float) bm.getWidth(), 1.0F);
		float heightScale = Math.min(viewHeight / (float) bm.getHeight(), 1.0F);
		if (widthScale > heightScale) {
			widthScale = heightScale;
		}

		matrix.setScale(widthScale, widthScale);
		// Example: a 1080 by 1920 view and a 2160 by 2880 bitmap give scales 0.5 and 0.667; 0.5 is
		// used, so the bitmap becomes 1080 by 1440 and moves down (1920 - 1440) / 2 = 240.
		matrix.postTranslate((viewWidth - ((float) bm.getWidth() * widthScale))
				/ 2F, (viewHeight - (widthScale * (float) bm.getHeight())) / 2F);
	}

	private static void mapPoints(Matrix matrix, float[] pts) {
		Log.d(TAG, "translatePoint==");
		matrix.mapPoints(pts);
	}

	protected float getScaleFromMatrix(Matrix matrix) {
		Log.d(TAG, "getScale=(Matrix)=");
		return this.bitmap != null ? getMatrixValue(matrix, 0) : 1.0F;
	}

	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	public void zoomTo(float scale) {
		Log.d(TAG, "zoomTo=scale=");
		zoomToPivot(scale, getWidth() / 2F,
				getHeight() / 2F);
	}

	protected void postTranslate(float dx, float dy) {
		Log.d(TAG, "postTranslate()==");
		suppMatrix.postTranslate(dx, dy);
	}

	protected void zoomToPivot(float scale, float px, float py) {
		Log.d(TAG, "zoomTo=4parameter=");
		maxScale = getMaxZoom();
		float targetScale = scale > maxScale ? maxScale : scale;
		// The ratio is applied on top of the current scale: going from 2 to 3 posts a scale of 1.5
		// around the pivot.
		float rescaleRatio = targetScale / getScale();
		suppMatrix.postScale(rescaleRatio, rescaleRatio, px, py);
		setImageMatrix(getImageViewMatrix());

		center(true, true, false);
	}

	protected void center(boolean vertical, boolean horizontal,
			boolean animate) {
		Log.d(TAG, "center==");
		if (bitmap != null) {
			Matrix matrix = getImageViewMatrix();
			float[] ptsTopLeft = { 0F, 0F };
			float[] ptsBottomRight = { bitmap.getWidth(), bitmap.getHeight() };
			mapPoints(matrix, ptsTopLeft);
			mapPoints(matrix, ptsBottomRight);
			// Corners are mapped through the full matrix, so width and height are the bitmap's
			// size on screen.
			float height = ptsBottomRight[1] - ptsTopLeft[1];
			float width = ptsBottomRight[0] - ptsTopLeft[0];
			float translateXBy = 0F;
			float translateYBy = 0F;
			if (vertical) {

				int screenHeight = getHeight();
				// If it is smaller than the view it is centered: height 1000 at top 100 in a 1920
				// view moves by 360. If it is larger, an edge that leaves a gap is pulled back to
				// the view edge.
				if (height < (float) screenHeight)
					translateYBy = ((float) screenHeight - height) / 2F
							- ptsTopLeft[1];
				else if (ptsTopLeft[1] > 0F)
					translateYBy = -ptsTopLeft[1];
				else if (ptsBottomRight[1] < (float) screenHeight)
					translateYBy = (float) getHeight() - ptsBottomRight[1];
			}
			if (horizontal) {
				int screenWidth = getWidth();
				if (width < (float) screenWidth)
					translateXBy = ((float) screenWidth - width) / 2F
							- ptsTopLeft[0];
				else if (ptsTopLeft[0] > 0F)
					translateXBy = -ptsTopLeft[0];
				else if (ptsBottomRight[0] < (float) screenWidth)
					translateXBy = (float) screenWidth - ptsBottomRight[0];
			}
			postTranslate(translateXBy, translateYBy);
			if (animate) {
				// The view is drawn offset by the old position and slides back to 0 over 250 ms,
				// since the matrix already holds the new position.
				Animation animation = new TranslateAnimation(
						-translateXBy, 0F, -translateYBy, 0F);
				animation.setStartTime(SystemClock.elapsedRealtime());
				animation.setDuration(250L);
				setAnimation(animation);
			}
			setImageMatrix(getImageViewMatrix());
		}
	}

	protected void scrollBy(float dx, float dy, float duration) {
		Log.d(TAG, "scrollBy==");
		long startTime = System.currentTimeMillis();
		scrollAction = new ScrollAnimation(this, duration, startTime, dx, dy);
		post(this.scrollAction);
	}

	protected void animateZoomTo(float targetScale, float px, float py,
			float duration) {
		float fromScale = getScale();
		// delta is the scale change per unit of duration: from 1 to 3 over 300 gives 2/300 per
		// unit.
		float delta = (targetScale - fromScale) / duration;
		long startTime = System.currentTimeMillis();
		Log.d(TAG, "zoomTo==");
		post(new ZoomAnimation(this, duration, startTime, fromScale, delta,
				px, py));
	}

	protected float getMaxZoom() {
		Log.d(TAG, "maxZoom==");
		if (bitmap == null)
			return 1.0F;
		// The limit is 16 times the larger bitmap-to-view ratio: a 2160 by 2880 bitmap in a 1080
		// by 1920 view gives ratios 2 and 1.5, so 32.
		float fw = (float) bitmap.getWidth() / (float) viewWidth;
		float fh = (float) bitmap.getHeight() / (float) viewHeight;
		float max = Math.max(fw, fh);
		return max * 16F;
	}

	public Bitmap getImageBitmap() {
		return bitmap;
	}

	public float getDefaultZoom() {
		Log.d(TAG, "zoomDefault==");
		if (bitmap != null) {
			float fw = (float) viewWidth / (float) bitmap.getWidth();
			float fh = (float) viewHeight / (float) bitmap.getHeight();
			// The smaller view-to-bitmap ratio, raised to at least 1: ratios 0.5 and 0.667 give 1.
			float max = Math.min(fw, fh);
			max = Math.max(max, 1.0F);
			return max;
		} else {
			return 1.0F;
		}
	}

	protected Matrix getImageViewMatrix() {
		Log.d(TAG, "getImageViewMatrix==");
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	public float getScale() {
		Log.d(TAG, "getScale==");
		// Reads suppMatrix only, so 1 means the fitted size, not the bitmap's natural size.
		return getScaleFromMatrix(suppMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.d(TAG, "onDraw==");
		if (bitmap != null && !bitmap.isRecycled()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& getLayerType() == View.LAYER_TYPE_HARDWARE) {
				canvas.drawBitmap(bitmap, imageMatrix, null);
			} else if (System.currentTimeMillis() - lastDrawTime > 250) {
				canvas.drawBitmap(bitmap, imageMatrix, paint);
				lastDrawTime = System.currentTimeMillis();
			} else {
				canvas.drawBitmap(bitmap, imageMatrix, null);
				removeCallbacks(invalidateAction);
				postDelayed(invalidateAction, 250);
			}

		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Log.d(TAG, "onLayout==");
		viewWidth = right - left;
		viewHeight = bottom - top;
		Runnable r = this.pendingLayoutAction;

		if (r != null) {
			// Cleared before running, so the action runs only once and may set a new one.
			this.pendingLayoutAction = null;
			r.run();
		}
		
		if (this.bitmap != null) {
			// The base matrix is rebuilt for the new size, while suppMatrix keeps the user's zoom
			// and pan.
			setBaseMatrix(this.bitmap, this.baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent==");
	
		if (bitmap != null) {
			scaleDetector.onTouchEvent(event);
			// The gesture detector gets events only when no pinch is in progress, so its gestures
			// don't fire mid-pinch.
			if (!scaleDetector.isInProgress()) {
				gestureDetector.onTouchEvent(event);
			}
		}
		
		// Always true, so the view keeps getting the rest of the touch stream, even with no
		// bitmap.
		return true;
	}

	public void setImageMatrix(Matrix matrix) {
		Log.d(TAG, "setImageMatrix==");
		// an identity matrix is handled like no matrix
		if (matrix != null && matrix.isIdentity()) {
			matrix = null;
		}
		// update and redraw only when the matrix actually changes
		if ((matrix == null && !imageMatrix.isIdentity())
				|| (matrix != null && !imageMatrix.equals(matrix)))
		{
			imageMatrix.set(matrix);
			invalidate();
		}
	}

	public void setOnImageTouchedListener(Action opt) {
		touchListener = opt;
	}
}
