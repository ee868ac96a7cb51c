package com.galvenia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Base of the custom views: keeps the context and offers debug logging and a debug outline.
 */
public class ViewBase extends View {
	protected final Context context;

	public ViewBase(Context context) {
		super(context);
		this.context = context;
	}

	public ViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/** Logs a debug message under the view's class name */
	protected void log(String message) {
		Log.d(getClass().getName(), message);
	}

	/** Outlines the view's bounds */
	protected void debugDraw(View view, Canvas canvas) {
		outline(view, canvas);
	}

	static void outline(View view, Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.MAGENTA);
		canvas.drawRect(0, 0, view.getWidth() - 1, view.getHeight() - 1, paint);
	}
}
