/*
 * Draws a two-stroke frame for a square 24 dp swatch: a solid black stroke two units wide inset by
 * one unit, then a translucent white stroke one unit wide along the outer edge. Both sizes are dp
 * values rounded to whole pixels.
 */
package com.galvenia.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a dark and a light outline frame around the color preference swatch.
 */
public class ColorPickerPrefWidgetView extends View {

	float size;
	float strokeWidth;
	Paint lightPaint;
	Paint darkPaint;

	/**
	 * Constructor to match two parameter constructor required by Android.
	 */
	public ColorPickerPrefWidgetView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final float density;
		density = context.getResources().getDisplayMetrics().density;
		// Rounds dp to pixels: at density 1.5, 24 dp becomes floor(36.5) = 36 and the 1 dp stroke
		// becomes floor(2.0) = 2.
		this.size = (float) Math.floor((24f * density) + .5f);
		this.strokeWidth = (float) Math.floor((1f * density) + .5f);
		this.lightPaint = new Paint();
		this.lightPaint.setColor(0x88FFFFFF);
		this.lightPaint.setStyle(Paint.Style.STROKE);
		this.lightPaint.setStrokeWidth(this.strokeWidth);
		this.darkPaint = new Paint();
		this.darkPaint.setColor(0xFF000000);
		this.darkPaint.setStyle(Paint.Style.STROKE);
		this.darkPaint.setStrokeWidth(this.strokeWidth * 2);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		// Strokes are centred on the rect edge, so the dark one (width 2s) inset by s covers 0 to
		// 2s from the edge, and the light one (width s) inset by s/2 then paints over the outer s.
		canvas.drawRect(this.strokeWidth, this.strokeWidth, this.size - this.strokeWidth,
				this.size - this.strokeWidth, this.darkPaint);
		canvas.drawRect(this.strokeWidth / 2, this.strokeWidth / 2, this.size - this.strokeWidth / 2,
				this.size - this.strokeWidth / 2, this.lightPaint);
	}
}
