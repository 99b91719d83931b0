/*
 * Draws and edits one colour held as hue, saturation, value and alpha; getColor turns these into
 * an ARGB int and setColor fills them from one. The part rectangles are recomputed from the
 * current size on every draw and touch, so drawing and hit testing always agree. A touch chooses a
 * part on ACTION_DOWN, and each event of that gesture moves only that part's value, redraws and
 * reports the new colour to the listener; setColor redraws without reporting.
 */
package planet.shrisan.utp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker surface: a saturation (left to right) and value (top to bottom) square, a hue bar
 * on its right and, while the alpha slider is visible, an alpha bar below. A touch picks the part
 * of the colour under the finger, and every change goes to the listener.
 */
public class ColorPickerView extends View {

	/**
	 * Evenly spaced stops that start and end at the same colour, so a point's height on the hue
	 * bar matches hue / 360 as onDraw and onTouchEvent use it.
	 */
	private static final int[] HUES = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
			0xFFFF00FF, 0xFFFF0000 };

	/**
	 * Hue is in degrees below 360, saturation and value in 0..1; these defaults give opaque white.
	 */
	private float mHue = 0, mSat = 0, mVal = 1;
	private int mAlpha = 0xFF;
	private boolean mShowAlpha = false;
	/** The part that the current touch started on: 0 none, 1 square, 2 hue, 3 alpha. */
	private int mTracked = 0;
	private final float mBar;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ColorPickerDialog.OnColorChangedListener mListener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bar thickness is 24 density-independent pixels, e.g. 48 px at density 2.
		mBar = 24 * getResources().getDisplayMetrics().density;
	}

	private float squareBottom() {
		// While the alpha bar shows, the square and hue bar stop two bar widths above the bottom,
		// leaving a gap one bar wide above the alpha bar.
		return getHeight() - (mShowAlpha ? 2 * mBar : 0);
	}

	private RectF squareRect() {
		// Two bar widths are kept free on the right, one as a gap and one for the hue bar: with
		// mBar 48 and width 600 the square spans 0..504 and the hue bar 552..600.
		return new RectF(0, 0, getWidth() - 2 * mBar, squareBottom());
	}

	private RectF hueRect() {
		return new RectF(getWidth() - mBar, 0, getWidth(), squareBottom());
	}

	private RectF alphaRect() {
		return new RectF(0, getHeight() - mBar, getWidth(), getHeight());
	}

	private static float fraction(float value, float start, float length) {
		// Gives the share of the span covered, clamped to 0..1, so a drag past a part's edge holds
		// the end value; e.g. value 150, start 100, length 200 gives 0.25.
		return Math.max(0, Math.min(1, (value - start) / length));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF square = squareRect(), hue = hueRect();
		int pure = Color.HSVToColor(new float[] { mHue, 1, 1 });
		mPaint.setStyle(Paint.Style.FILL);
		// Multiplying a white-to-hue gradient across by a white-to-black gradient down makes
		// saturation grow to the right and value fall downward, matching the marker and the touch
		// mapping.
		mPaint.setShader(new ComposeShader(
				new LinearGradient(square.left, 0, square.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP),
				new LinearGradient(0, square.top, 0, square.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP),
				PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(square, mPaint);
		mPaint.setShader(new LinearGradient(0, hue.top, 0, hue.bottom, HUES, null, Shader.TileMode.CLAMP));
		canvas.drawRect(hue, mPaint);
		RectF alpha = alphaRect();
		if (mShowAlpha) {
			int rgb = getColor() & 0xFFFFFF;
			// Runs from this colour fully transparent on the left to fully opaque on the right.
			mPaint.setShader(new LinearGradient(alpha.left, 0, alpha.right, 0, rgb, rgb | 0xFF000000,
					Shader.TileMode.CLAMP));
			canvas.drawRect(alpha, mPaint);
		}
		mPaint.setShader(null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBar / 8);
		mPaint.setColor(Color.GRAY);
		canvas.drawCircle(square.left + mSat * square.width(), square.top + (1 - mVal) * square.height(),
				mBar / 3, mPaint);
		float y = hue.top + mHue / 360 * hue.height();
		canvas.drawLine(hue.left, y, hue.right, y, mPaint);
		if (mShowAlpha) {
			float x = alpha.left + mAlpha / 255f * alpha.width();
			canvas.drawLine(x, alpha.top, x, alpha.bottom, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		RectF square = squareRect(), hue = hueRect(), alpha = alphaRect();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A touch in the gap between the square and the hue bar, or where the hidden alpha bar
			// would be, tracks nothing. mTracked is only reset here, so later moves and the final
			// up keep changing the part the touch began on.
			mTracked = square.contains(x, y) ? 1 : hue.contains(x, y) ? 2
					: mShowAlpha && alpha.contains(x, y) ? 3 : 0;
		}
		switch (mTracked) {
		case 1:
			mSat = fraction(x, square.left, square.width());
			mVal = 1 - fraction(y, square.top, square.height());
			break;
		case 2:
			// The bottom edge gives 360, which the modulo folds back to 0; three quarters of the
			// way down gives 270.
			mHue = fraction(y, hue.top, hue.height()) * 360 % 360;
			break;
		case 3:
			mAlpha = Math.round(fraction(x, alpha.left, alpha.width()) * 255);
			break;
		default:
			// Not consuming the down event means the view receives no further events of that
			// gesture.
			return false;
		}
		if (mListener != null) {
			mListener.onColorChanged(getColor());
		}
		invalidate();
		return true;
	}

	/** The picked colour; opaque while the alpha slider is hidden. */
	public int getColor() {
		// While the slider is hidden the stored alpha is ignored but kept, so showing the slider
		// brings it back.
		return Color.HSVToColor(mShowAlpha ? mAlpha : 0xFF, new float[] { mHue, mSat, mVal });
	}

	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		mAlpha = Color.alpha(color);
		invalidate();
	}

	public void setAlphaSliderVisible(boolean visible) {
		mShowAlpha = visible;
		invalidate();
	}

	public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener listener) {
		mListener = listener;
	}
}
