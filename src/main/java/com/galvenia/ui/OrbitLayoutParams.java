package com.galvenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params of the OrbitLayout's child; the layout places the child itself, so only the
 * size is used.
 */
public class OrbitLayoutParams extends ViewGroup.LayoutParams {
	public OrbitLayoutParams(int width, int height) {
		super(width, height);
	}

	public OrbitLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrbitLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
