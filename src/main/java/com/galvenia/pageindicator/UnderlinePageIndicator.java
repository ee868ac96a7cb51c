/*
 * Keeps the page and scroll offset that the pager's callbacks report and turns them into a bar one
 * page-width wide in onDraw. The fading works through the shared paint: scrolling sets its alpha
 * back to full and cancels a pending fadeRunnable, while coming to rest posts fadeRunnable again
 * after fadeDelay. setViewPager must be called before anything is drawn, because a missing pager
 * or adapter leaves the view empty.
 */
package com.galvenia.pageindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galvenia.resources.AttrStyleables;
import com.galvenia.resources.BoolIds;
import com.galvenia.resources.ColorIds;
import com.galvenia.resources.IntegerIds;

/**
 * Draws a bar under the current page's share of the width. It follows the pager's scroll and,
 * when fades is set, fades out fadeDelay ms after scrolling stops, over fadeLength ms.
 */
public class UnderlinePageIndicator extends View implements IndicatorPageListener {
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean fades;
	int fadeBy;
	final Runnable fadeRunnable = new FadeRunnable(this);
	private int fadeDelay;
	private ViewPager viewPager;
	private int scrollState;
	private int currentPage;
	private float positionOffset;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.UnderlinePageIndicator);

		// The indices follow the order of AttrStyleables.UnderlinePageIndicator: 1 selectedColor,
		// 2 fades, 3 fadeDelay, 4 fadeLength; index 0, the background, is left to View.
		fades = a.getBoolean(2, res.getBoolean(BoolIds.default_underline_indicator_fades));
		paint.setColor(a.getColor(1, res.getColor(ColorIds.default_underline_indicator_selected_color)));
		// For the fade length read next, 400 ms gives 400 / 30 = 13 steps, so fadeBy = 255 / 13 =
		// 19.
		fadeDelay = a.getInteger(3, res.getInteger(IntegerIds.default_underline_indicator_fade_delay));
		// FadeRunnable lowers the alpha every 30 ms, so the fade takes about fadeLength ms.
		fadeBy = 0xFF / (a.getInteger(4, res.getInteger(IntegerIds.default_underline_indicator_fade_length)) / 30);
		a.recycle();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		invalidate();
		postDelayed(new RedrawRunnable(this), fadeDelay);
	}

	public void setSelectedColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager, no adapter or no pages, count is 0 and nothing is drawn.
		int count = viewPager != null && viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;

		if (count > 0) {
			// With a 300 px width, no padding and 3 pages, pageWidth is 100; on page 1 at offset
			// 0.5 the bar starts at 150. Math.min keeps a stored page that is past the adapter's
			// end inside the view.
			float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
			float left = getPaddingLeft() + pageWidth * (Math.min(currentPage, count - 1) + positionOffset);
			canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		currentPage = position;
		positionOffset = offset;

		// Shown at full strength while moving, faded again once the pages settle.
		if (fades) {
			// offsetPixels above 0 means the pages are moving between two positions.
			if (offsetPixels > 0) {
				removeCallbacks(fadeRunnable);
				paint.setAlpha(0xFF);
			} else if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				// The fade is scheduled only once the pages rest and the user is no longer holding
				// them.
				postDelayed(fadeRunnable, fadeDelay);
			}
		}

		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// While a scroll runs, onPageScrolled already tracks the position, so only a selection
		// made at rest, with no scroll to report it, is applied here.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
			// The fade step runs at once instead of waiting fadeDelay.
			fadeRunnable.run();
		}
	}
}
