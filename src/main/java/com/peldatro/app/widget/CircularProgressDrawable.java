/*
 * Draws a round progress indicator with four layers: a filled centre disc, a full outline ring, an
 * arc swept by the progress value, and an integer drawn in the middle. Builder writes straight
 * into a single instance, which create returns. setProgress stores the value and invalidates so
 * draw runs again. One Paint is reused for every layer, with its style and colour switched between
 * steps.
 */
package com.peldatro.app.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 环形进度：外圈轮廓、按进度画出的圆环、中心填充和中心数字
 */
public class CircularProgressDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * ringWidth is in pixels and is used both to shrink the oval and as the stroke width.
	 */
	private int ringWidth, outlineColor, ringColor, centerColor;
	private int text, textSize, textColor;
	private float progress;

	public static class Builder {
		/**
		 * create hands back this same object on every call, so setters called after create still
		 * change the drawable.
		 */
		private final CircularProgressDrawable d = new CircularProgressDrawable();

		public Builder setRingWidth(int width) {
			d.ringWidth = width;
			return this;
		}

		public Builder setOutlineColor(int color) {
			d.outlineColor = color;
			return this;
		}

		public Builder setRingColor(int color) {
			d.ringColor = color;
			return this;
		}

		public Builder setCenterColor(int color) {
			d.centerColor = color;
			return this;
		}

		public Builder setContentText(int value, int size, int color) {
			d.text = value;
			d.textSize = size;
			d.textColor = color;
			return this;
		}

		public CircularProgressDrawable create() {
			return d;
		}
	}

	/**
	 * 进度，0到1
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// Subtracting ringWidth keeps the centred stroke inside the bounds. With 100×80 bounds and
		// a width of 10, size is 70, the oval spans ±35 around the centre, and the stroke reaches
		// ±40, which is exactly half of 80.
		float size = Math.min(b.width(), b.height()) - ringWidth;
		RectF ring = new RectF(b.centerX() - size / 2, b.centerY() - size / 2, b.centerX() + size / 2,
				b.centerY() + size / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(centerColor);
		canvas.drawOval(ring, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(outlineColor);
		canvas.drawOval(ring, paint);
		paint.setColor(ringColor);
		// Progress is clamped to 0..1 and the sweep starts at -90 degrees, the top of the circle.
		// For example, 0.25 sweeps 90 degrees clockwise.
		canvas.drawArc(ring, -90, 360 * Math.max(0, Math.min(1, progress)), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// drawText places the baseline at y, so lowering it by a third of textSize brings the
		// digits close to the vertical centre.
		canvas.drawText(String.valueOf(text), b.centerX(), b.centerY() + textSize / 3f, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter filter) {
		paint.setColorFilter(filter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
