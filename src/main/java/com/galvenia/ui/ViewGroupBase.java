package com.galvenia.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the custom layouts: keeps the context and offers debug logging and a debug outline.
 */
public abstract class ViewGroupBase extends ViewGroup {
	protected final Context context;

	public ViewGroupBase(Context context) {
		super(context);
		this.context = context;
	}

	public ViewGroupBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ViewGroupBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/** Logs a debug message under the layout's class name */
	protected void log(String message) {
		Log.d(getClass().getName(), message);
	}

	/** Outlines the layout's bounds */
	protected void debugDraw(View view, Canvas canvas) {
		ViewBase.outline(view, canvas);
	}
}
