/*
 * Callback interface whose single method receives a selected position as an int.
 */
package com.galvenia.pageindicator;

public interface PageSelectedListener {

	public abstract void onPageSelected(int position);
}
