/*
 * Paints the square for one hue by multiplying two gradients: white to black from top to bottom,
 * and white to the full hue from left to right. Each pixel is therefore the hue at that column's
 * saturation, darkened by that row's brightness.
 */
package com.galvenia.pref;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation/brightness square of the colour picker: saturation grows left to right,
 * brightness falls top to bottom, for the hue last set.
 */
public class ColorPickerBox extends View {

	private final Paint paint = new Paint();
	/**
	 * Hue, saturation and value for Color.HSVToColor; only the hue changes, so the right edge is
	 * the fully saturated, fully bright hue.
	 */
	private final float[] color = { 1f, 1f, 1f };

	public ColorPickerBox(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	void setHue(final float hue) {
		this.color[0] = hue;
		invalidate();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		final Shader value = new LinearGradient(0, 0, 0, height, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
		final Shader saturation = new LinearGradient(0, 0, width, 0, 0xffffffff, Color.HSVToColor(this.color),
				Shader.TileMode.CLAMP);
		// With MULTIPLY the top right pixel is white times the hue, the hue itself, and the bottom
		// row is always black.
		this.paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0, 0, width, height, this.paint);
	}
}
