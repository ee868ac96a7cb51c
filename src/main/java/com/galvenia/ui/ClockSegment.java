package com.galvenia.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One run of clock text in its own size (the time, or AM/PM), measured and drawn with the
 * clock's text paint.
 */
class ClockSegment {
	private final ClockView clock;
	private final String text;
	private final Typeface typeface;
	private final int textSize;
	private final int width;

	ClockSegment(ClockView clock, String text, Typeface typeface, int textSize) {
		this.clock = clock;
		this.text = text;
		this.typeface = typeface;
		this.textSize = textSize;
		width = (int)applyTo(clock.textPaint).measureText(text);
	}

	private Paint applyTo(Paint paint) {
		if (typeface != null) paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		return paint;
	}

	/** Width of the text in pixels */
	int width() {
		return width;
	}

	/** Draws the text with its baseline at y and returns the width advanced */
	int draw(Canvas canvas, int x, int y) {
		Paint paint = applyTo(clock.textPaint);
		canvas.drawText(text, x, y, paint);
		if (clock.debug) canvas.drawLine(x, 0, x, clock.measuredHeight, paint);
		return width;
	}
}
