package com.miritor.babysfirstcoloringbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The Class ColouringBookView.
 */
public class ColouringBookView extends ZoomableImageView implements View.OnTouchListener {

	/** The Constant bitmapConfig. */
	public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	
	/** The undo history. */
	UndoHistory history;

	/** The start x. */
	private float startX;
	
	/** The start y. */
	private float startY;
	
	/** The touch down x. */
	private int touchDownX;
	
	/** The touch down y. */
	private int touchDownY;

	/** The pen path and the mapped pen path. */
	private Path penPath, mappedPenPath;
	
	/** The last x. */
	private int lastX;
	
	/** The last y. */
	private int lastY;
	
	/** The last mapped x. */
	private int lastMappedX;
	
	/** The last mapped y. */
	private int lastMappedY;

	// the below exist to allow zooming via pinch gesture
	private float startSpan;
	
	/** The start zoom. */
	private double startZoom;
	
	/** The mid point. */
	private PointF midPoint;

	/** The gesture state. */
	private int gestureState;
	
	/** The touch state. */
	private int touchState;
	
	/** The moved. */
	private boolean moved;

	/** The recent history size. */
	private int recentHistorySize;
	
	/** The recent pointer count. */
	private int recentPointerCount;

	/** The Constant TAG. */
	private static final String TAG = ColouringBookView.class
			.getSimpleName();

	/** The canvas bitmap. */
	Bitmap drawingBitmap;
	
	/** The overlay bitmap. */
	Bitmap overlayBitmap;
	
	/** The overlay holder. */
	PixelBitmap overlayHolder;
	
	/** The canvas width. */
	private int canvasWidth;
	
	/** The canvas height. */
	private int canvasHeight;

	/** The control type. */
	DrawingTool controlType;

	/** The last touch x. */
	double lastTouchX;
	
	/** The last touch y. */
	double lastTouchY;
	
	/** The zoom pivot. */
	double zoomPivotX = 0, zoomPivotY = 0;

	/** The fill task. */
	public AsyncTask fillTask;

	/** The progress dialog. */
	protected ProgressDialog progressDialog;

	/** The touch time. */
	public long touchTime = 0;

	/** The draw state. */
	int drawState = 0;
	
	/** The unused counter. */
	int unusedCounter = 0;
	
	/** The fill state. */
	int fillState = 0;

	/** The overlay set. */
	public boolean overlaySet = false;

	/** The bitmap paint. */
	final Paint bitmapPaint = new Paint();
	
	/** The eraser paint. */
	private final Paint eraserPaint = new Paint();
	
	/** The pen paint. */
	private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** The Marker Paint. */
	private Paint markerPaint;

	/** The active paint. */
	private Paint activePaint;
	
	/** The stroke paint. */
	private Paint strokePaint;
	
	/** The emboss filter. */
	private MaskFilter embossFilter;

	/** The handler. */
	private Handler handler;

	/** The ColoringBook context. */
	private ColoringBook coloringBook;
	
	/** The canvas. */
	private Canvas drawCanvas;
	
	/** The pen size. */
	private float penSize;

	/** The airbrush bitmap. */
	private Bitmap airbrushBitmap;
	
	/** The airbrush frame. */
	private Rect airbrushFrame;
	
	/** The airbrush bitmap2. */
	private Bitmap airbrushBitmap2;
	
	/** The airbrush frame2. */
	private Rect airbrushFrame2;

	/** The fountain pen bitmap. */
	private Bitmap fountainPenBitmap;
	
	/** The fountain pen frame. */
	private Rect fountainPenFrame;

	/** The fountain pen2 bitmap. */
	private Bitmap fountainPen2Bitmap;
	
	/** The fountain pen2 frame. */
	private Rect fountainPen2Frame;

	/** The dirty rect. */
	private final RectF dirtyRect = new RectF();

	/** The last pressure. */
	private float lastPressure;
	
	/** The last draw x and y. */
	private float lastDrawX = 0, lastDrawY = 0;

	/** The pressure exponent. */
	private float pressureExponent;

	/** The stroke distance. */
	private float strokeDistance = 0;

	/** The pen alpha. */
	int penAlpha = 255;
	
	/** The pressure mapper. */
	private PressureMapper pressureMapper;

	/** The stroke bounds, a scratch rect. */
	final RectF strokeBounds = new RectF();

	/** The prefs. */
	private SharedPreferences prefs;
	
	/** The prefs editor. */
	private SharedPreferences.Editor prefsEditor;

	/** The canvas bitmap rect. */
	private final Rect bitmapRect = new Rect();
	
	/** The zoom. */
	public ZoomRect zoom = new ZoomRect();
	
	/** The overlay zoom. */
	private ZoomRect overlayZoom = new ZoomRect();

	/**
	 * Instantiates a new colouring book view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ColouringBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pressureExponent = 2.0f;
		lastPressure = -1;
		gestureState = 0;
		touchState = 0;
		moved = false;
		markerPaint = new Paint();
		startSpan = 0;
		startX = 0;
		startY = 0;
		midPoint = new PointF();
		handler = new Handler();
		activePaint = new Paint();
		strokePaint = new Paint();
		history = new UndoHistory();
		penSize = 10;
		setOnTouchListener(this);
		// Allocation waits for onSizeChanged, when the view size is first known.
		needsInit = true;
	}

	/**
	 * Stamp brush.
	 *
	 * @param x the x
	 * @param y the y
	 * @param p the p
	 */
	private void stampBrush(float x, float y, float p) {
		try {
			float mappedRadius, adjustedPressure;

			// apply the pressure curve
			adjustedPressure = pressureMapper.adjustPressure(p);
			adjustedPressure = (float) Math.pow(adjustedPressure,
					pressureExponent);

			// both bounds are the pen size, so the radius stays at the pen size
			mappedRadius = lerp(penSize, penSize, adjustedPressure);
			// When zoomed, screen points are mapped to bitmap space so stamps land under the
			// finger. At scale 1 the two coordinate spaces are taken to coincide.
			if (zoom.getScale() != 1) {
				drawInterpolatedStroke(drawCanvas, (float) toBitmapX(x), (float) toBitmapY(y), mappedRadius);
			} else {
				drawInterpolatedStroke(drawCanvas, x, y, mappedRadius);
			}
		} catch (final OutOfMemoryError e) {
			// The fill flag is cleared on out-of-memory so a fill is not left marked as running.
			FloodFiller.fillInProgress = false;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Interpolate stroke points, including circle centers and associated bounding rectangles.
	 *
	 * @param canvas the canvas
	 * @param x the x
	 * @param y the y
	 * @param p the p
	 * @return The dirtied rect
	 */
	public RectF drawInterpolatedStroke(Canvas canvas, float x, float y, float p) {
		float r;
		final float max = 16f;
		final float min = 1f;
		final float scalar = 0.1f;

		dirtyRect.setEmpty();

		// A negative lastPressure marks the first sample of a stroke (resetStroke sets -1), so
		// there is no earlier point to interpolate from. Here p is a radius, and lastPressure
		// holds the previous radius.
		if (lastPressure < 0) {
			drawStrokePoint(canvas, x, y, p, dirtyRect);
		} else {
			strokeDistance = distance(lastDrawX, lastDrawY, x, y);

			float d = 0.0f;
			final float distanceLimit = strokeDistance;
			while (d <= distanceLimit) {
				// At the first step d is 0, so f is forced to 0. When the two points coincide,
				// distanceLimit is 0 and d / distanceLimit would be 0/0 (NaN); this way that case
				// stamps once at the old point.
				final float f = d == 0.0f ? 0.0f : d / distanceLimit; // lerp amount: 0..1
				r = lerp(lastPressure, p, f); // linearly interpolate the sample radius
														// from input events
				drawStrokePoint(canvas, lerp(lastDrawX, x, f), lerp(lastDrawY, y, f), r, dirtyRect);

				// The step is at least 1 pixel, so the loop always ends. Above a radius of 16 it
				// grows as sqrt(0.1 * (r - 16)^2 + 1): r = 26 gives sqrt(11), about 3.3 pixels, so
				// large brushes stamp fewer times.
				if (r <= max) {
					d += min;
				} else {
					d += Math.sqrt(scalar * Math.pow(r - max, 2) + min);
				}

			}
		}
		// These must be stored after drawing, because the next call interpolates from this point
		// and radius.
		lastDrawX = x;
		lastDrawY = y;
		lastPressure = p;
		return dirtyRect;
	}

	/**
	 * Distance between two points.
	 *
	 * @param oldX the old x
	 * @param oldY the old y
	 * @param newX the new x
	 * @param newY the new y
	 * @return the float
	 */
	final float distance(float oldX, float oldY, float newX, float newY) {
		float dx = newX - oldX;
		float dy = newY - oldY;

		// Euclidean distance: (0,0) to (3,4) gives 5.
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Linear interpolate between a and b.
	 *
	 * @param a start of range
	 * @param b end of range
	 * @param f amount: 0..1
	 * @return the interpolated factor
	 */
	public float lerp(double a, double b, float f) {
		// Example: lerp(10, 20, 0.25) = 12.5. f outside 0..1 extrapolates.
		return (float) ((f * (b - a)) + a);
	}

	/**
	 * Draw individual stroke point including circle center and bounding rectangle.
	 *
	 * @param canvas the canvas
	 * @param x the x
	 * @param y the y
	 * @param r the r
	 * @param dirtyRect the dirty rect
	 */
	final void drawStrokePoint(Canvas canvas, float x, float y, float r, RectF dirtyRect) {
		// A brush tool needs initialize to have loaded its bitmap, or this throws; stampBrush
		// catches it. Every tool, matched or not, still widens dirtyRect.
		switch (getControlType()) {
		case AIRBRUSH_MARKER:
			// draw the brush bitmap centered on x and y, scaled to radius r
			strokeBounds.set(x - r, y - r, x + r, y + r);
			if (airbrushBitmap != null && airbrushFrame != null) {
				canvas.drawBitmap(airbrushBitmap, airbrushFrame, strokeBounds,
						activePaint);
			} else {
				throw new RuntimeException("Slate.drawStrokePoint: no airbrush bitmap - frame=" + airbrushFrame);
			}
			break;
		case FOUNTAINPEN_MARKER:
			strokeBounds.set(x - r, y - r, x + r, y + r);
			if (fountainPenBitmap != null && fountainPenFrame != null) {
				canvas.drawBitmap(fountainPenBitmap, fountainPenFrame, strokeBounds,
						activePaint);
			} else {
				throw new RuntimeException("Slate.drawStrokePoint: no fountainpen bitmap - frame=" + fountainPenFrame);
			}
			break;
		case AIRBRUSH_MARKER_2:
			strokeBounds.set(x - r, y - r, x + r, y + r);
			if (airbrushBitmap2 != null && airbrushFrame2 != null) {
				canvas.drawBitmap(airbrushBitmap2, airbrushFrame2, strokeBounds,
						activePaint);
			} else {
				throw new RuntimeException("Slate.drawStrokePoint: no airbrush bitmap - frame=" + airbrushFrame);
			}
			break;
		case FOUNTAINPEN_MARKER_2:
			strokeBounds.set(x - r, y - r, x + r, y + r);
			if (fountainPen2Bitmap != null && fountainPen2Frame != null) {
				canvas.drawBitmap(fountainPen2Bitmap, fountainPen2Frame, strokeBounds,
						activePaint);
			} else {
				throw new RuntimeException("Slate.drawStrokePoint: no fountainpen bitmap - frame=" + fountainPen2Frame);
			}
			break;
		}
		dirtyRect.union(x - r, y - r, x + r, y + r);
	}

	/**
	 * Extend stroke.
	 *
	 * @param x the x
	 * @param y the y
	 * @param event the event
	 */
	private void extendStroke(float x, float y, MotionEvent event) {

		float dx, dy;
		try {
			if (controlType == DrawingTool.DRAW
					|| controlType == DrawingTool.ERASE
					|| controlType == DrawingTool.WHITEBOARD_MARKER
					|| controlType == DrawingTool.FELTTIP_MARKER) {
				dx = Math.abs(x - lastX);
				dy = Math.abs(y - lastY);
				double tempMappedX = 0, tempMappedY = 0;
				// Either axis moving 5 screen pixels or more counts. Smaller moves leave
				// lastX/lastY unchanged, so they add up until they pass the threshold.
				if (dx >= 5 || dy >= 5) {
					// do not draw jitter movement, only deliberate movements
					// are
					// drawn
					penPath.quadTo(lastX, lastY, (lastX + x) / 2,
							(lastY + y) / 2);
					tempMappedX = toBitmapX(x);
					tempMappedY = toBitmapY(y);
					mappedPenPath.quadTo(lastMappedX, lastMappedY,
							(float) ((tempMappedX + lastMappedX) / 2),
							(float) ((tempMappedY + lastMappedY) / 2));
					lastX = (int) x;
					lastY = (int) y;
					lastMappedX = (int) toBitmapX(x);
					lastMappedY = (int) toBitmapY(y);
				}
			} else if (controlType == DrawingTool.AIRBRUSH_MARKER
					|| controlType == DrawingTool.FOUNTAINPEN_MARKER
					|| controlType == DrawingTool.AIRBRUSH_MARKER_2
					|| controlType == DrawingTool.FOUNTAINPEN_MARKER_2) {
				// Historical samples come oldest first, then the current ones, so interpolation
				// walks along the stroke in order. Pressure plus touch size is passed as the input
				// value.
				for (int i = 0; i < recentHistorySize; i++) {
					for (int j = 0; j < recentPointerCount; j++) {
						stampBrush(event.getHistoricalX(j, i),
								event.getHistoricalY(j, i),
								event.getHistoricalPressure(j, i)
										+ event.getHistoricalSize(j, i));
					}
				}
				for (int j = 0; j < recentPointerCount; j++) {
					stampBrush(event.getX(j), event.getY(j),
							event.getPressure(j) + event.getSize(j));
				}
			} else {
				// pan the zoomed view by the finger movement
				double scale = zoom.getScale();
				if (scale != 1) {

					float tempX, tempY;

					// The screen delta is divided by scale to get bitmap pixels: a 30-pixel drag
					// at scale 3 moves the view 10 bitmap pixels. The center moves against the
					// finger so the image follows it.
					tempX = (float) ((x - lastX) / scale);
					tempY = (float) ((y - lastY) / scale);
													
					Rect tempZoomRect = zoom.getRect();
					int driftX = (tempZoomRect.left + tempZoomRect.right) / 2;
					int driftY = (tempZoomRect.top + tempZoomRect.bottom) / 2;
					// Compound assignment casts the result back to int, so the fractional part is
					// dropped.
					driftX -= tempX;
					driftY -= tempY;

					zoom.setCenterAndScale(driftX, driftY, scale);

					// The outline view shows a crop of the overlay, or of the blank bitmap, for
					// the new zoom rect, keeping it aligned with the drawing. createBitmap rejects
					// a rect outside the source; that exception lands in the catch below.
					tempZoomRect = zoom.getRect();
					if (coloringBook.outlineCheck.isChecked()) {
						Bitmap tempFodderBitmap = Bitmap.createBitmap(overlayBitmap,
								tempZoomRect.left, tempZoomRect.top, tempZoomRect.width(),
								tempZoomRect.height());
						replaceImage(coloringBook.outlineView, tempFodderBitmap);
					} else {
						Bitmap tempFodderBitmap = Bitmap.createBitmap(coloringBook.blankBitmap,
								tempZoomRect.left, tempZoomRect.top, tempZoomRect.width(),
								tempZoomRect.height());
						replaceImage(coloringBook.outlineView, tempFodderBitmap);
					}

					lastX = (int) x;
					lastY = (int) y;
				}
			}
		} catch (final OutOfMemoryError e) {
			FloodFiller.fillInProgress = false;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * To bitmap x.
	 *
	 * @param x the x
	 * @return the double
	 */
	private double toBitmapX(double x) {
		double zoomScale = zoom.getScale();
		// Screen to bitmap coordinates: at scale 2 with left 100, screen x 50 maps to 125.
		return x / zoomScale + zoom.getLeft();
	}

	/**
	 * To bitmap y.
	 *
	 * @param y the y
	 * @return the double
	 */
	private double toBitmapY(double y) {
		double zoomScale = zoom.getScale();
		return y / zoomScale + zoom.getTop();
	}

	/**
	 * Compute midpoint.
	 *
	 * @param result the result
	 * @param event the event
	 */
	private void computeMidpoint(PointF result, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// The midpoint is stored in bitmap coordinates, because setCenterAndScale takes a
		// bitmap-space center. This needs two pointers; it is only called on ACTION_POINTER_DOWN.
		result.set((float) toBitmapX(x / 2), (float) toBitmapY(y / 2));
	}

	/**
	 * Pointer spacing.
	 *
	 * @param p the p
	 * @return the float
	 */
	private float pointerSpacing(MotionEvent p) {
		float x = p.getX(0) - p.getX(1);
		float y = p.getY(0) - p.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Apply pinch zoom.
	 *
	 * @param event the event
	 */
	private void applyPinchZoom(MotionEvent event) {
		try {
			double tempZoomScale;
			Rect za = overlayZoom.getRect();
			float span = pointerSpacing(event);
			// The new scale is proportional to finger spread from the pinch start. Spans 200 to
			// 300 at start zoom 1.5 give 2.25. Results are clamped to 1..5, and a zero startSpan
			// with a nonzero span gives infinity, which clamps to 5.
			tempZoomScale = (span / startSpan) * startZoom;
			Log.e("tempzoom", String.valueOf(tempZoomScale));
			if (tempZoomScale <= 1) {
				tempZoomScale = 1;
			} else if (tempZoomScale >= 5) {
				tempZoomScale = 5;
			}
			Log.e(TAG, "tempzoom : " + tempZoomScale);
			// Both zoom rects get the same center and scale so the outline crop matches the
			// drawing.
			zoom.setCenterAndScale(midPoint.x, midPoint.y, tempZoomScale);
			overlayZoom.setCenterAndScale(midPoint.x, midPoint.y,
					tempZoomScale);
			Log.e("mid.x", String.valueOf(midPoint.x));
			Log.e("mid.y", String.valueOf(midPoint.y));
			za = overlayZoom.getRect();
			Log.e("(int) za.left", String.valueOf(za.left));
			Log.e("(int) (za.top)", String.valueOf(za.top));
			Log.e("(int) za.width()", String.valueOf(za.width()));
			Log.e("(int) za.height()", String.valueOf(za.height()));
			// Only on the first pinch is ColoringBook.overlayBitmap re-rendered. The crops below
			// read this view's overlayBitmap field, not that static one.
			if (ColoringBook.overlayState == 0) {
				ColoringBook.zoomAreaHeight = za.height();
				ColoringBook.zoomAreaWidth = za.width();
				ColoringBook.overlayState++;
				ColoringBook.overlayBitmap = null;
				ColoringBook.overlayBitmap = coloringBook
						.renderOutlineBitmap();
				if (coloringBook.outlineCheck.isChecked()) {
					Bitmap tempFodderBitmap = Bitmap.createBitmap(overlayBitmap,
							za.left, za.top, za.width(),
							za.height());
					replaceImage(coloringBook.outlineView, tempFodderBitmap);
				} else {
					Bitmap tempFodderBitmap = Bitmap.createBitmap(coloringBook.blankBitmap,
							za.left, za.top, za.width(),
							za.height());
					replaceImage(coloringBook.outlineView, tempFodderBitmap);
				}
			} else if (coloringBook.outlineCheck.isChecked()) {
				Bitmap tempFodderBitmap = Bitmap.createBitmap(overlayBitmap,
						za.left, za.top, za.width(), za.height());
				replaceImage(coloringBook.outlineView, tempFodderBitmap);
			} else {
				Bitmap tempFodderBitmap = Bitmap.createBitmap(coloringBook.blankBitmap,
						za.left, za.top, za.width(), za.height());
				replaceImage(coloringBook.outlineView, tempFodderBitmap);
			}
		} catch (final OutOfMemoryError e) {
			FloodFiller.fillInProgress = false;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize.
	 *
	 * @param width the width
	 * @param height the height
	 */
	public void initialize(int width, int height) {
		System.out.println("call initilize");
		canvasWidth = width;
		canvasHeight = height;
		bitmapRect.left = 0;
		bitmapRect.top = 0;
		bitmapRect.right = width - 1;
		bitmapRect.bottom = height - 1;

		pressureMapper = new PressureMapper(getContext());

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = bitmapConfig;
		airbrushBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.airbrush_light, options);
		// Each frame covers the whole brush bitmap and is used as the source rect when stamping.
		airbrushFrame = new Rect(0, 0, airbrushBitmap.getWidth(),
				airbrushBitmap.getHeight());

		airbrushBitmap2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.airbrush_light2, options);
		airbrushFrame2 = new Rect(0, 0, airbrushBitmap2.getWidth(),
				airbrushBitmap2.getHeight());
		fountainPenBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fountainpen, options);
		fountainPenFrame = new Rect(0, 0, fountainPenBitmap.getWidth(),
				fountainPenBitmap.getHeight());
		fountainPen2Bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fountainpen2, options);
		fountainPen2Frame = new Rect(0, 0, fountainPen2Bitmap.getWidth(),
				fountainPen2Bitmap.getHeight());

		// An existing drawingBitmap (a resumed drawing) is kept with its pixels, as a mutable copy
		// that the canvas draws into, and history is reset either way.
		if (drawingBitmap == null) {
			drawingBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					bitmapConfig);
			drawCanvas = new Canvas(drawingBitmap);

			history.clear();
			fillCanvasWhite();
		} else {
			drawingBitmap = drawingBitmap.copy(bitmapConfig, true);
			drawCanvas = new Canvas(drawingBitmap);

			history.clear();
		}

		// cache the preference editor
		prefs = getContext().getSharedPreferences("PenEditorDialogSharePref",
				PenEditorDialog.prefsMode);
		prefsEditor = prefs.edit();
		// A missing or zero PenSize is treated as unset: it defaults to 10 and is written back.
		if (prefs.getFloat("PenSize", 0) == 0) {
			penSize = 10;
			prefsEditor.putFloat("PenSize", penSize);
			prefsEditor.commit();
		} else {
			penSize = prefs.getFloat("PenSize", 0);
		}

		// initialize paints, filters
		embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);

		markerPaint.setAntiAlias(true);
		markerPaint.setDither(true);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeJoin(Paint.Join.ROUND);
		markerPaint.setStrokeCap(Paint.Cap.ROUND);
		markerPaint.setStrokeWidth(penSize * 2);

		eraserPaint.setColor(0xFFFFFFFF);
		eraserPaint.setAntiAlias(true);
		eraserPaint.setDither(true);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeWidth(penSize * 2);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);

		penPaint.setAntiAlias(true);
		penPaint.setDither(true);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeWidth(penSize * 2);
		penPaint.setStrokeCap(Paint.Cap.ROUND);

		activePaint.set(penPaint);
		strokePaint.set(penPaint);

		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setDither(true);

		// onDraw and onTouch use these paths, so initialize must run before the first draw or
		// touch.
		penPath = new Path();
		mappedPenPath = new Path();

		// This must follow bitmap creation so the zoom rect is sized to the drawing bitmap.
		zoom.setImage(this.drawingBitmap);
	}

	/**
	 * Start fill.
	 *
	 * @param imageView the image view
	 * @param mappedX the mapped x
	 * @param mappedY the mapped y
	 */
	public void startFill(View imageView, int mappedX, int mappedY) {
		fillTask = new RenderBitmapTask(this, mappedX, mappedY);
		fillTask.execute(new String[0]);
	}

	/**
	 * Replace image.
	 *
	 * @param v the v
	 * @param bitmap the bitmap
	 */
	public void replaceImage(ImageView v, Bitmap bitmap) {
		recycleDrawable(v);
		v.setImageBitmap(bitmap);
	}

	/**
	 * Recycle drawable.
	 *
	 * @param v the v
	 */
	private static void recycleDrawable(ImageView v) {
		final Drawable d = v.getDrawable();
		if (d instanceof BitmapDrawable) {
			final BitmapDrawable bd = (BitmapDrawable) d;
			final Bitmap b = bd.getBitmap();
			// Below API 11 the bitmap is recycled explicitly to free its pixel memory at once. The
			// new image is set right after, so the view never draws the recycled one.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				b.recycle();
			}
		}
	}

	/**
	 * Sets the overlay.
	 *
	 * @param overlay the new overlay
	 */
	public void setOverlay(Bitmap overlay) {
		if (overlayBitmap != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				overlayBitmap.recycle();
				overlayHolder.recycle();
			}
			overlayBitmap = null;
			overlayHolder = null;
		}
		overlayBitmap = overlay;
		overlayHolder = new PixelBitmap(overlayBitmap);
		overlayZoom.setImage(overlayBitmap);
		// The overlay zoom copies the drawing's image height so both rects map the same way.
		overlayZoom.setImageHeight(zoom.getImageHeight());
	}

	/**
	 * Reload bitmap.
	 */
	public void reloadBitmap() {

		if (drawingBitmap != null) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				drawingBitmap.recycle();
			}
			drawingBitmap = null;
		}
		// This is skipped until initialize has recorded a canvas size.
		if (canvasWidth != 0 && canvasHeight != 0) {
			drawingBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
					bitmapConfig);
			drawCanvas = new Canvas(drawingBitmap);

			history.clear();
			final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
			fillPaint.setColor(Color.WHITE); // Set R/G/B to white, A to full
			fillPaint.setAntiAlias(true);
			drawCanvas.drawPaint(fillPaint);

			// The view returns to scale 1, and the outline is shown and its checkbox ticked to
			// match.
			zoom.setCenterAndScale(1.0, 1.0, 1.0);
			overlayZoom.setCenterAndScale(1.0, 1.0, 1.0);

			if (!overlaySet) {
				overlaySet = true;
				setOverlay(coloringBook.renderOutlineBitmap());
			}
			Rect tempZoomRect = zoom.getRect();
			Bitmap tempFodderBitmap = Bitmap.createBitmap(overlayBitmap,
					tempZoomRect.left, tempZoomRect.top, tempZoomRect.width(),
					tempZoomRect.height());
			replaceImage(coloringBook.outlineView, tempFodderBitmap);
			coloringBook.outlineCheck.setChecked(true);
			invalidate();
		}
	}

	/**
	 * Release bitmaps.
	 */
	public void releaseBitmaps() {

		if (drawingBitmap != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				drawingBitmap.recycle();
			}
			drawingBitmap = null;
			history.clear();
		}
		// After this, drawing needs reloadBitmap to allocate a bitmap and canvas again.
		drawCanvas = null;

		if (overlayBitmap != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				overlayBitmap.recycle();
			}
			overlayBitmap = null;
		}
		if (overlayHolder != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				overlayHolder.recycle();
			}
			overlayHolder = null;
		}
	}

	/**
	 * Reset stroke.
	 */
	public void resetStroke() {
		lastDrawX = lastDrawY = 0;
		lastPressure = -1;
	}

	/**
	 * Reset canvas.
	 */
	public void resetCanvas() {
		// Drops the latest history entry, then repaints white and draws the new top entry.
		history.undo();
		fillCanvasWhite();
		history.drawTop(drawCanvas, 0, 0, bitmapPaint);

		invalidate();
	}

	/**
	 * On touch.
	 *
	 * @param thisView the this view
	 * @param aMotionEvent the a motion event
	 * @return the boolean
	 */
	@Override
	public boolean onTouch(View thisView, MotionEvent aMotionEvent) {

		// The outline overlay is rendered on the first touch if reloadBitmap has not already done
		// it.
		if (!overlaySet) {
			overlaySet = true;
			setOverlay(coloringBook
					.renderOutlineBitmap());
		}

		int action = aMotionEvent.getAction();

		touchDownX = (int) aMotionEvent.getX();
		touchDownY = (int) aMotionEvent.getY();
		int mappedX = touchDownX;
		int mappedY = touchDownY;

		recentHistorySize = aMotionEvent.getHistorySize();
		recentPointerCount = aMotionEvent.getPointerCount();
		double distance;

		if (zoom.getScale() != 1) {
			mappedX = (int) toBitmapX(touchDownX);
			mappedY = (int) toBitmapY(touchDownY);
		}

		// The mask strips the pointer index so the multi-touch actions match.
		switch (action & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			startX = aMotionEvent.getX();
			startY = aMotionEvent.getY();
			lastX = touchDownX;
			lastY = touchDownY;

			if (controlType == DrawingTool.DRAW
					|| controlType == DrawingTool.ERASE
					|| controlType == DrawingTool.WHITEBOARD_MARKER
					|| controlType == DrawingTool.FELTTIP_MARKER
					|| controlType == DrawingTool.AIRBRUSH_MARKER
					|| controlType == DrawingTool.FOUNTAINPEN_MARKER
					|| controlType == DrawingTool.AIRBRUSH_MARKER_2
					|| controlType == DrawingTool.FOUNTAINPEN_MARKER_2) {
				penPath.moveTo(touchDownX, touchDownY);
				penPath.lineTo(touchDownX, touchDownY);
				mappedPenPath.moveTo(mappedX, mappedY);
				mappedPenPath.lineTo(mappedX, mappedY);
				lastMappedX = mappedX;
				lastMappedY = mappedY;
				lastX = touchDownX;
				lastY = touchDownY;

				switch (controlType) {
				case DRAW:
					activePaint.set(penPaint);
					strokePaint.set(activePaint);
					// The preview is drawn in screen space, so its width is scaled by zoom to
					// match the committed stroke. Width 20 at scale 2 previews as 40.
					strokePaint.setStrokeWidth(activePaint.getStrokeWidth()
							* (float) zoom.getScale());
					break;
				case ERASE:
					activePaint.set(eraserPaint);
					strokePaint.set(activePaint);
					strokePaint.setStrokeWidth(activePaint.getStrokeWidth()
							* (float) zoom.getScale());
					break;
				case WHITEBOARD_MARKER:
					activePaint.set(markerPaint);
					strokePaint.set(activePaint);
					strokePaint.setStrokeWidth(activePaint.getStrokeWidth()
							* (float) zoom.getScale());
					break;
				case FELTTIP_MARKER:
					activePaint.set(penPaint);
					strokePaint.set(activePaint);
					strokePaint.setStrokeWidth(activePaint.getStrokeWidth()
							* (float) zoom.getScale());
					break;
				case AIRBRUSH_MARKER:
				case AIRBRUSH_MARKER_2:
					activePaint.set(penPaint);
					strokePaint.set(activePaint);
					strokePaint.setStrokeWidth(activePaint.getStrokeWidth()
							* (float) zoom.getScale());
					break;
				case FOUNTAINPEN_MARKER:
				case FOUNTAINPEN_MARKER_2:
					activePaint.set(penPaint);
					strokePaint.set(activePaint);
					strokePaint.setStrokeWidth(activePaint.getStrokeWidth()
							* (float) zoom.getScale());
					break;
				}
			}

			if (touchState == 0 && gestureState == 0) {
				touchState = 1;
				gestureState = 0;
				moved = false;
			}
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:

			lastTouchX = aMotionEvent.getX();
			lastTouchY = aMotionEvent.getY();
			distance = Math.abs(lastTouchX - startX)
					+ Math.abs(lastTouchY - startY);
			// Movement below 15 pixels of Manhattan distance from the down point is not drawn; dx
			// 10 plus dy 6 = 16 passes. Until then moved stays false, so ACTION_UP treats the
			// touch as a tap for FILL or DOTDRAW.
			if (touchState == 1 && gestureState == 0 && distance >= 15) {
				// draw on canvas if moving
				if (controlType == DrawingTool.DOTDRAW) {
					drawCanvas.drawCircle(mappedX, mappedY, penSize,
							bitmapPaint);
				} else {
					extendStroke(touchDownX, touchDownY, aMotionEvent);
				}
				moved = true;

			} else if (touchState == 1 && gestureState == 1
					&& aMotionEvent.getPointerCount() == 2) {
				if (prefs.getBoolean("ZoomFlag", false)) {
					// pinch to zoom
					applyPinchZoom(aMotionEvent);
				}
				moved = true;
			}

			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Tap path: only a single finger that never passed the movement threshold reaches
			// here.
			if (touchState == 1 && gestureState == 0 && !moved) {

				fillState = 3;
				touchState = 0;
				gestureState = 0;

				if (controlType == DrawingTool.DOTDRAW) {
					history.addBitmap(drawingBitmap);
					Bitmap tempBitmap;
					tempBitmap = drawingBitmap;
					// The pre-stroke bitmap goes into history untouched, and drawing continues on
					// a fresh copy. Drawing into the old bitmap would change the saved undo state.
					drawingBitmap = Bitmap.createBitmap(canvasWidth,
							canvasHeight, bitmapConfig);
					drawCanvas = new Canvas(drawingBitmap);
					this.drawCanvas.drawBitmap(tempBitmap, 0, 0, bitmapPaint);

					try {
						this.drawCanvas.drawCircle(mappedX, mappedY, penSize,
								bitmapPaint);
					}

					catch (Exception e) {

					}

				} else if (controlType == DrawingTool.FILL) {
					history.addBitmap(drawingBitmap);
					Bitmap tempBitmap;
					tempBitmap = drawingBitmap;
					drawingBitmap = Bitmap.createBitmap(canvasWidth,
							canvasHeight, bitmapConfig);
					drawCanvas = new Canvas(drawingBitmap);
					this.drawCanvas.drawBitmap(tempBitmap, 0, 0, bitmapPaint);

					// The flag is set before the fill task starts.
					FloodFiller.fillInProgress = true;
					if (mappedX > 0 && mappedY > 0) {
						startFill(thisView, mappedX, mappedY);
					}
				} else if (this.getControlType() == DrawingTool.FOUNTAINPEN_MARKER
						|| this.getControlType() == DrawingTool.AIRBRUSH_MARKER
						|| this.getControlType() == DrawingTool.FOUNTAINPEN_MARKER_2
						|| this.getControlType() == DrawingTool.AIRBRUSH_MARKER_2) {
					stampBrush(aMotionEvent.getX(0), aMotionEvent.getY(0),
							aMotionEvent.getPressure(0) + aMotionEvent.getSize(0));
				}
			} else {
				fillState = 0;
				touchState = 0;
				gestureState = 0;
			}
			if (controlType == DrawingTool.DRAW
					|| controlType == DrawingTool.ERASE
					|| controlType == DrawingTool.WHITEBOARD_MARKER
					|| controlType == DrawingTool.FELTTIP_MARKER
					|| controlType == DrawingTool.FILL) {
				if (controlType == DrawingTool.DRAW
						|| controlType == DrawingTool.ERASE
						|| controlType == DrawingTool.WHITEBOARD_MARKER
						|| controlType == DrawingTool.FELTTIP_MARKER) {
					history.addBitmap(drawingBitmap);
					Bitmap tempBitmap;
					tempBitmap = drawingBitmap;
					drawingBitmap = Bitmap.createBitmap(canvasWidth,
							canvasHeight, bitmapConfig);
					drawCanvas = new Canvas(drawingBitmap);
					this.drawCanvas.drawBitmap(tempBitmap, 0, 0, bitmapPaint);

					// The committed path is the bitmap-space one. penPath is in screen coordinates
					// and only serves the live preview in onDraw.
					this.drawCanvas.drawPath(mappedPenPath, activePaint);
					history.addPath(mappedPenPath, activePaint);
					penPath = new Path();
					mappedPenPath = new Path();
				}
			} else if (controlType != DrawingTool.DOTDRAW || moved) {
				// A dot tap stored its snapshot in the tap branch above; a second one would
				// cost another undo press.
				try {
					history.addBitmap(drawingBitmap);
					Bitmap tempBitmap = drawingBitmap;
					drawingBitmap = Bitmap.createBitmap(canvasWidth,
							canvasHeight, bitmapConfig);
					drawCanvas = new Canvas(drawingBitmap);
					this.drawCanvas.drawBitmap(tempBitmap, 0, 0, bitmapPaint);
					// Brush strokes stamp as they go; the points ACTION_DOWN put in the paths
					// are dropped so that neither the preview nor a later pen stroke draws them.
					penPath.reset();
					mappedPenPath.reset();
				} catch (final OutOfMemoryError e) {
					FloodFiller.fillInProgress = false;
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
			invalidate();
			// Clears the interpolation start so the next brush stroke does not connect to the last
			// point of this one.
			resetStroke();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// These record the pinch baseline: spread, center and zoom at the moment the second
			// finger lands. The gesture state is entered only from single-finger touch.
			startSpan = pointerSpacing(aMotionEvent);
			computeMidpoint(midPoint, aMotionEvent);
			startZoom = zoom.getScale();
			if (touchState == 1 && gestureState == 0) {
				touchState = 1;
				gestureState = 1;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture, and the remaining finger does not draw until a
			// new ACTION_DOWN.
			fillState = 0;
			touchState = 0;
			gestureState = 0;
			break;
		}

		invalidate();
		// Returning true keeps the rest of the gesture coming to this listener.
		return true;
	}

	/**
	 * Fill canvas with white color.
	 */
	private void fillCanvasWhite() {
		final Paint fillPaint = new Paint(Paint.DITHER_FLAG);
		fillPaint.setColor(Color.WHITE); // Set R/G/B to white, A to full
		fillPaint.setAntiAlias(true);
		drawCanvas.drawPaint(fillPaint);
	}

	/**
	 * Sets the color.
	 *
	 * @param colorValue the new color
	 */
	public void setColor(int colorValue) {
		setPenColor(colorValue);
		bitmapPaint.setColor(colorValue);
		penColor = colorValue;
	}

	/**
	 * On draw.
	 *
	 * @param canvas the canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		double zoomScale = zoom.getScale();
		if (zoomScale == 1) {
			// At scale 1 the bitmap is drawn 1:1; otherwise the zoom rect of the bitmap is scaled
			// into bitmapRect. The live path goes on top.
			canvas.drawBitmap(drawingBitmap, 0, 0, bitmapPaint);
		} else {
			canvas.drawBitmap(drawingBitmap, zoom.getRect(), bitmapRect,
					bitmapPaint);
		}

		canvas.drawPath(penPath, strokePaint);
	}

	/**
	 * Guards against initializing more than once when onSizeChanged() is called again.
	 */
	boolean needsInit = true;
	
	/** The pen color. */
	int penColor;

	/**
	 * Gets the bitmap.
	 *
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return drawingBitmap;
	}

	/**
	 * Gets the undo history.
	 *
	 * @return the undo history
	 */
	public UndoHistory getHistory() {
		return history;
	}

	/**
	 * Sets the undo history.
	 *
	 * @param history the new undo history
	 */
	public void setHistory(UndoHistory history) {
		this.history = history;
	}

	/**
	 * Sets the bitmap.
	 *
	 * @param toBitmap the new bitmap
	 */
	public void setBitmap(Bitmap toBitmap) {
		// drawCanvas is not rebound here; it keeps drawing into whichever bitmap it was created
		// on.
		this.drawingBitmap = toBitmap;
		invalidate();
	}

	// *************************** Getters/Setters **************************
	/**
	 * Gets the pen bitmap height.
	 *
	 * @return the bitmap height
	 */
	public int getBitmapHeight() {
		return drawingBitmap.getHeight();
	}

	/**
	 * Gets the pen bitmap width.
	 *
	 * @return the bitmap width
	 */
	public int getBitmapWidth() {
		return drawingBitmap.getWidth();
	}

	/**
	 * Sets the control type.
	 *
	 * @param type the new control type
	 */
	public void setControlType(DrawingTool type) {
		controlType = type;
	}

/**
 * Set the pen color and remain in the current controlType.
 *
 * @param color 
 */
	public void setPenColor(int color) {
		// This runs before penColor is stored. A null control type makes the switch throw
		// NullPointerException, so a tool must be set first.
		switch (getControlType()) {
		case WHITEBOARD_MARKER:
			penAlpha = 255;
			markerPaint.setMaskFilter(embossFilter);
			markerPaint.setColor(color);
			markerPaint.setAlpha(penAlpha);
			break;
		case FELTTIP_MARKER:
			penAlpha = 80;
			break;
		case AIRBRUSH_MARKER:
		case AIRBRUSH_MARKER_2:
			penAlpha = 128;
			break;
		case FOUNTAINPEN_MARKER:
		case FOUNTAINPEN_MARKER_2:
			penAlpha = 255;
			break;
		default:
			penAlpha = 255;
			break;
		}

		// Color 0 acts as an eraser: DST_OUT clears destination pixels instead of painting.
		if (color == 0) {
			penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			penPaint.setColor(0xFF000000);
		} else {
			penPaint.setXfermode(null);
			// The base is black, tinted to the chosen color by SRC_ATOP, while alpha carries the
			// tool's translucency. Felt tip is 80 of 255, about 31 percent.
			penPaint.setColor(0xFF000000);
			penPaint.setAlpha(penAlpha);
			penPaint.setColorFilter(new PorterDuffColorFilter(color,
					PorterDuff.Mode.SRC_ATOP));
			// Paint.set copies only the native paint, which takes a new filter when the paint
			// is first used; copying penPaint once here brings it up to date, so every stroke
			// paint set from it keeps the colour, not just the first.
			new Paint(penPaint);
		}

	}

	// ********************************* penSize ****************************
	// sets penpaint
	/**
	 * Sets the pencil size.
	 *
	 * @param toPenSize the new pencil size
	 */
	public void setPencilSize(float toPenSize) {
		penSize = toPenSize;
		// The stored size acts as a radius: size 10 gives strokes 20 pixels wide. activePaint and
		// strokePaint are not updated here; they copy these paints on the next ACTION_DOWN.
		penPaint.setStrokeWidth(penSize * 2);
		eraserPaint.setStrokeWidth(penSize * 2);
		markerPaint.setStrokeWidth(penSize * 2);
	}

	/**
	 * Gets the pen size.
	 *
	 * @return the pen size
	 */
	public float getPencilSize() {
		return penSize;
	}

	/**
	 * Get the control type
	 *
	 * @return 
	 */
	public DrawingTool getControlType() {
		return controlType;
	}

	/**
	 * Sets the coloring book.
	 *
	 * @param toContext the new coloring book
	 */
	public void setColoringBook(ColoringBook toContext) {
		coloringBook = toContext;
	}

	/**
	 * On size changed.
	 *
	 * @param w the w
	 * @param h the h
	 * @param oldw the oldw
	 * @param oldh the oldh
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		// Bitmaps are allocated only once, on the first size change; later size changes keep them.
		if (needsInit) {
			initialize(w, h);
			needsInit = false;
		}
	}
}
