package com.galvenia.dockclockplus.core;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.galvenia.dockclockplus.App;
import com.galvenia.dockclockplus.R;

/**
 * Base of the pager's pages. A page layout that uses setTitleAndStatus or showLoading holds a
 * TextView R.id.title, a TextView R.id.status and a ProgressBar R.id.progress. Theme colours are
 * the "color_primary" (text, clock) and "color_secondary" (icons, bars) preferences, "#aarrggbb".
 */
public class BaseFragment extends Fragment {
	private BroadcastReceiver registeredReceiver;

	/**
	 * Icons of the page's button bar, in button order.
	 */
	public int[] getButtonIcons() {
		return new int[0];
	}

	/**
	 * Listener for the page's button bar; each button's tag holds its index.
	 */
	public View.OnClickListener getClickListener() {
		return null;
	}

	/**
	 * Called when the page's content should be refreshed.
	 */
	public void onUpdate() {
	}

	/**
	 * Read from the system configuration, so it also answers before the fragment is attached.
	 */
	public boolean isLandscape() {
		return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Registers the receiver with LocalBroadcastManager for the actions, until unregisterBroadcast.
	 */
	public void registerReceiver(BroadcastReceiver receiver, String[] actions) {
		IntentFilter filter = new IntentFilter();

		for (String action : actions)
			filter.addAction(action);

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		registeredReceiver = receiver;
	}

	public void unregisterBroadcast() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registeredReceiver);
	}

	/**
	 * Primary and secondary colours: the saved ones when useColors is set, the default ones
	 * otherwise.
	 */
	public int[] getThemeColors(boolean useColors) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String primary = "#cce3e3e3", secondary = "#ff33b5e5";

		if (useColors) {
			primary = prefs.getString("color_primary", primary);
			secondary = prefs.getString("color_secondary", secondary);
		}

		return new int[] { Color.parseColor(primary), Color.parseColor(secondary) };
	}

	public void tintDrawable(Drawable drawable, int color) {
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public void setViewVisible(View view, int id, boolean visible) {
		view.findViewById(id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Restyles the TextViews whose ids are the keys in the screen font. A non-null value becomes the
	 * text; a null one keeps the text. The size is in sp, 0 keeps it; useColors paints the primary
	 * colour.
	 */
	public void applyTextStyles(View view, SparseArray ids, float size, boolean useColors) {
		for (int i = 0; i < ids.size(); i++) {
			Object value = ids.valueAt(i);
			setTextAndSize(view, ids.keyAt(i), value != null ? value.toString() : null, size, useColors);
		}
	}

	public void setTextAndSize(View view, int id, String text, float size, boolean useColors) {
		TextView textView = (TextView) view.findViewById(id);

		textView.setTypeface(App.getActiveTypeface());

		if (text != null)
			textView.setText(text);

		if (size > 0)
			textView.setTextSize(size);

		if (useColors)
			textView.setTextColor(getThemeColors(true)[0]);
	}

	/**
	 * Sets the page title and its status message; showProgress starts the progress bar shown.
	 */
	public void setTitleAndStatus(View view, int titleId, int statusId, boolean showProgress) {
		boolean useColors = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("color_pages", false);
		setTextAndSize(view, R.id.title, getString(titleId), 0, useColors);
		setTextAndSize(view, R.id.status, getString(statusId), 0, useColors);
		view.findViewById(R.id.progress).setVisibility(showProgress ? View.VISIBLE : View.GONE);
	}

	/**
	 * loaded hides the status message, otherwise it shows with the text given (null keeps it).
	 */
	public void showLoading(boolean loaded, String status) {
		showLoadingWithProgress(loaded, status, false);
	}

	/**
	 * As showLoading; the progress bar shows only with the message and showProgress.
	 */
	public void showLoadingWithProgress(boolean loaded, String status, boolean showProgress) {
		View view = getView();
		TextView statusView = (TextView) view.findViewById(R.id.status);

		if (status != null)
			statusView.setText(status);

		statusView.setVisibility(loaded ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.progress).setVisibility(!loaded && showProgress ? View.VISIBLE : View.GONE);
	}

	/**
	 * Removes the fragments tagged prefix + from up to prefix + to, both included.
	 */
	public void removeFragments(FragmentManager fm, FragmentTransaction ft, String prefix, int from, int to) {
		for (int i = from; i <= to; i++) {
			Fragment fragment = fm.findFragmentByTag(prefix + i);

			if (fragment != null)
				ft.remove(fragment);
		}
	}
}
