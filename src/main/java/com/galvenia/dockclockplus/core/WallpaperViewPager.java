package com.galvenia.dockclockplus.core;

import android.app.WallpaperManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that moves the home-screen wallpaper along with its pages while showWallpaper is set.
 */
public class WallpaperViewPager extends ViewPager {
    private float wallpaperOffset = 0.0f;
    private int pageCount;
    private int homePage;
    private boolean showWallpaper;
    private WallpaperManager wallpaperManager;

    public WallpaperViewPager(Context context) {
        super(context);
        if (this.wallpaperManager == null) {
            this.wallpaperManager = (WallpaperManager) getContext().getSystemService("wallpaper");
        }
    }

    public WallpaperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (this.wallpaperManager == null) {
            this.wallpaperManager = (WallpaperManager) getContext().getSystemService("wallpaper");
        }
    }

    /**
     * Rerun on every add, remove and home-page change so the steps follow the child count.
     * Example: 4 pages with homePage 1 gives delta 1, offset 1, pageCount 5 and a step of 1/5.
     * With homePage 3, delta is -3, the offset stays 0 and pageCount becomes 7.
     */
    private void updateWallpaperSteps() {
        this.pageCount = getChildCount();
        this.wallpaperOffset = 0.0f;
        // With an even page count, pad the wallpaper steps so the home page lands on the centre
        if (this.pageCount % 2 == 0) {
            int delta = (this.pageCount - (this.homePage * 2)) - 1;
            if (delta > 0) {
                this.wallpaperOffset = delta;
            }
            this.pageCount += Math.abs(delta);
        }
        this.wallpaperManager.setWallpaperOffsetSteps(1.0f / this.pageCount, 0.0f);
    }

    @Override // android.support.v4.view.ViewPager
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateWallpaperSteps();
    }

    @Override // android.support.v4.view.ViewPager
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (this.showWallpaper) {
            // Maps the scroll position onto 0..1 across pageCount-1 gaps, at least one. With offset 1
            // and pageCount 5, settling on page 1 gives (1+1)/4 = 0.5.
            this.wallpaperManager.setWallpaperOffsets(getWindowToken(), (position + this.wallpaperOffset + offset) / Math.max(this.pageCount - 1, 1), 0.0f);
        }
    }

    @Override // android.support.v4.view.ViewPager
    public void removeView(View view) {
        super.removeView(view);
        updateWallpaperSteps();
    }

    public void setHomePage(int page) {
        this.homePage = page;
        updateWallpaperSteps();
    }

    public void setShowWallpaper(boolean value) {
        this.showWallpaper = value;
    }
}
