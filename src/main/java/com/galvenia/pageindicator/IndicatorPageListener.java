/*
 * Marker interface that adds no methods to ViewPager.OnPageChangeListener.
 */
package com.galvenia.pageindicator;

import android.support.v4.view.ViewPager;

public interface IndicatorPageListener extends ViewPager.OnPageChangeListener {

}
