package com.galvenia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit; each row is centred.
 */
public class WrapLayout extends ViewGroupBase {
	public WrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int rowWidth = 0, rowHeight = 0, width = 0, height = 0;

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			if (rowWidth > 0 && rowWidth + child.getMeasuredWidth() > maxWidth) {
				width = Math.max(width, rowWidth);
				height += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
			rowWidth += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		width = Math.max(width, rowWidth) + getPaddingLeft() + getPaddingRight();
		height += rowHeight + getPaddingTop() + getPaddingBottom();

		// Takes the whole width it is offered, so the rows centre on the page.
		setMeasuredDimension(getDefaultSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int maxWidth = right - left - getPaddingLeft() - getPaddingRight();
		int y = getPaddingTop();
		int first = 0;

		// Each pass collects one row from child "first" on, then places it centred.
		while (first < getChildCount()) {
			int rowWidth = 0, rowHeight = 0, end = first;
			for (; end < getChildCount(); end++) {
				View child = getChildAt(end);
				if (child.getVisibility() == GONE) continue;
				if (rowWidth > 0 && rowWidth + child.getMeasuredWidth() > maxWidth) break;
				rowWidth += child.getMeasuredWidth();
				rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			}

			int x = getPaddingLeft() + (maxWidth - rowWidth) / 2;
			for (int i = first; i < end; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) continue;
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
				x += child.getMeasuredWidth();
			}
			y += rowHeight;
			first = end;
		}
	}
}
