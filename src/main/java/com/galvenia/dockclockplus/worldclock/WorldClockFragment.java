/*
 * Builds one child clock fragment per saved world clock location, read from preference slots 0 up
 * to the maximum count. Children are tagged by their order among the filled slots, not by slot
 * index, and an existing child with a matching tag is reused and given the new city and time zone.
 * The clock count is kept in the fragment arguments so a later refresh can remove children that
 * are no longer needed. The update receiver is registered in onResume before the first refresh and
 * unregistered in onPause.
 */
package com.galvenia.dockclockplus.worldclock;

import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.core.BaseFragment;
import com.galvenia.f.CityTimeZone;

public class WorldClockFragment extends BaseFragment {
	private final BroadcastReceiver updateReceiver = new WorldClockReceiver(this);
	/**
	 * Read by the update receiver to look up children by tag.
	 */
	FragmentManager childManager;
	/**
	 * Read by the update receiver as the number of child tags to visit.
	 */
	int itemCount;

	public void refreshClocks() {
		FragmentTransaction transaction = childManager.beginTransaction();
		Bundle args = getArguments();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getActivity());

		itemCount = 0;

		for (int i = 0; i < WorldClockSettings.maxClocks; i++) {
			String item = prefs.getString(WorldClockSettings.locationKey
					+ "_" + String.valueOf(i), null);

			if (item != null) {
				itemCount++;
				// Empty slots are skipped, so filled slots 0 and 2 produce tags 1 and 2.
				String tag = "WorldClockItemFragment" + String.valueOf(itemCount);
				CityTimeZone ct = new CityTimeZone(item);
				WorldClockItemFragment fragment = (WorldClockItemFragment) childManager
						.findFragmentByTag(tag);

				if (fragment == null) {
					fragment = WorldClockItemFragment.newInstance(ct.getCity(),
							ct.getTimeZone());
					transaction.add(R.id.worldClockLayout, fragment, tag);
				} else {
					fragment.setLocation(ct.getCity());
					fragment.setTimeZone(ct.getTimeZone());
				}
			}
		}

		if (args.containsKey("clockCount")) {
			int prevCount = args.getInt("clockCount");

			// Remove any fragments that are no longer required.
			if (prevCount > itemCount) {
				// The range starts just above the new count and ends at the old one, so an old
				// count of 3 and a new count of 1 covers tags 2 to 3.
				removeFragments(childManager, transaction, "WorldClockItemFragment",
						itemCount + 1, args.getInt("clockCount"));
			}
		}

		transaction.commit();

		// With no clocks the stored count is dropped, so the next refresh has nothing to remove.
		if (itemCount > 0) {
			args.putInt("clockCount", itemCount);
			showLoading(true, null);
		} else {
			args.remove("clockCount");
			showLoading(false, null);
		}
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// Must be set here because refreshClocks, run from onResume, uses it.
		childManager = getChildFragmentManager();
		view = inflater.inflate(R.layout.worldclock_fragment,
				container, false);

		setTitleAndStatus(view, R.string.worldclock_page_title, R.string.worldclock_none_defined,
				false);

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterBroadcast();
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver(updateReceiver, new String[]{
				"com.galvenia.dockclockplus.worldclockfragment.UPDATE",
				"com.galvenia.dockclockplus.worldclockfragment.ACTION_PREF_CHANGED"});
		refreshClocks();
	}
}
