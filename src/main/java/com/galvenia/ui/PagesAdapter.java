package com.galvenia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pager's pages, by fragment class name, in the order addPage gives. Hidden pages keep their
 * slot but take no position. Each class has one instance, kept across reloads.
 */
public class PagesAdapter extends FragmentPagerAdapter {
	private final FragmentManager fragmentManager;
	private final ArrayList<String> classNames = new ArrayList<String>();
	private final ArrayList<Boolean> visibles = new ArrayList<Boolean>();
	private final HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();

	public PagesAdapter(FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
	}

	/**
	 * Sets the page in slot index, replacing the one a previous load put there.
	 */
	public void addPage(int index, String className, boolean visible) {
		if (index < classNames.size()) {
			classNames.set(index, className);
			visibles.set(index, visible);
		} else {
			classNames.add(className);
			visibles.add(visible);
		}
	}

	private ArrayList<String> visiblePages() {
		ArrayList<String> pages = new ArrayList<String>();

		for (int i = 0; i < classNames.size(); i++) {
			if (visibles.get(i))
				pages.add(classNames.get(i));
		}

		return pages;
	}

	/**
	 * Position of the page, -1 when it is hidden or absent.
	 */
	public int indexOf(String className) {
		return visiblePages().indexOf(className);
	}

	@Override
	public int getCount() {
		return visiblePages().size();
	}

	/**
	 * The page's instance, made (with an empty arguments Bundle) the first time it is asked for.
	 */
	@Override
	public Fragment getItem(int position) {
		String className = visiblePages().get(position);
		Fragment fragment = fragments.get(className);

		if (fragment == null) {
			try {
				fragment = (Fragment) Class.forName(className).newInstance();
			} catch (Exception e) {
				throw new RuntimeException("Cannot create page " + className, e);
			}

			fragment.setArguments(new Bundle());
			fragments.put(className, fragment);
		}

		return fragment;
	}

	public Fragment findFragment(String className) {
		return fragments.get(className);
	}

	/**
	 * Replaces the page's instance with a new one, e.g. to rebuild its layout.
	 */
	public void refreshItem(int position, String className) {
		Fragment old = fragments.remove(className);

		if (old != null)
			fragmentManager.beginTransaction().remove(old).commitNowAllowingStateLoss();

		notifyDataSetChanged();
	}

	/**
	 * The fragment manager may hold the page from before (tagged by this id), which is then the one
	 * shown.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments.put(visiblePages().get(position), fragment);
		return fragment;
	}

	@Override
	public long getItemId(int position) {
		return visiblePages().get(position).hashCode();
	}

	@Override
	public int getItemPosition(Object object) {
		int position = fragments.containsValue(object) ? visiblePages().indexOf(object.getClass().getName()) : -1;
		return position >= 0 ? position : POSITION_NONE;
	}
}
