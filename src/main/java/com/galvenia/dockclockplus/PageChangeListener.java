package com.galvenia.dockclockplus;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.galvenia.dockclockplus.core.BaseFragment;

class PageChangeListener implements OnPageChangeListener {
	final MainActivity activity;
	/**
	 * The page shown: loadPages sets it to homePage, where it puts the pager, and onPageSelected
	 * follows each move.
	 */
	int currentPage;
	
	PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		activity.pageIndicator.onPageScrollStateChanged(state);

		// The settling state takes no action here.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Scrolling stopped, schedule hiding the button bar.
			activity.screenController.scheduleHide();

			// On the home page only dimming is scheduled; on other pages dimming is cancelled and
			// the return-home timeout starts.
			if (currentPage == activity.homePage)
				activity.screenController.scheduleDim();
			else {
				// We are not on the home page, schedule screen timeout.
				activity.screenController.cancelDim();
				activity.startScreenTimeout();
			}
		} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// Immediately cancel hiding the button bar if we are still scrolling.
			activity.resetScreenTimeout();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		activity.pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		activity.pageIndicator.onPageSelected(position);

		// Set button bar colors.
		BaseFragment currentFragment = (BaseFragment) activity.pagerAdapter.getItem(position);
		activity.screenController.setupButtonBar(currentFragment.getButtonIcons(), currentFragment.getClickListener());
	}
}
