/*
 * Lets the user reorder pages and enable them in a drag-sort list. initList loads the pages and
 * attaches an adapter plus a controller that drags by the handle with removal turned off. It then
 * copies each page's enabled flag into the list's checked state. A drop moves both the item and
 * its check state, and on Back getCheckboxes copies the checked state into the pages before
 * PageLoader saves their order.
 */
package com.galvenia.dockclockplus.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.galvenia.dockclockplus.R;
import com.galvenia.dockclockplus.pages.PageEntry;
import com.galvenia.dockclockplus.pages.PageLoader;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class PagesListActivity extends Activity {

	@SuppressWarnings("unused")
	private static final String TAG = "com.galvenia.dockclockplus.settings.pageslistactivity";
	@SuppressWarnings("rawtypes")
	private ArrayList pages;
	PagesListAdapter adapter;
	DragSortListView dragSortListView;

	/**
	 * Removing and reinserting through the adapter reorders the shared pages list itself.
	 * moveCheckState shifts the checked positions to match; without it, checks would stay at the
	 * old indices.
	 */
	private DragSortListView.DropListener onDrop = 
			new DragSortListView.DropListener() {
				@Override
				public void drop(int from, int to) {
					if (from != to) {
						PageEntry item = (PageEntry) adapter.getItem(from);
						adapter.remove(item);
						adapter.insert(item, to);
						dragSortListView.moveCheckState(from, to);
					}
				}
			};

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	private void getCheckboxes() {
		// Relies on list position i matching pages index i, which holds because drops reorder that
		// same list.
		int i = 0;
		for (PageEntry page : (ArrayList<PageEntry>) pages) {
			page.enabled = dragSortListView.isItemChecked(i);
			i++;
		}
	}

	@SuppressWarnings("unchecked")
	private void initList() {
		pages = PageLoader.loadPages(this);
		adapter = new PagesListAdapter(this, pages);
		dragSortListView.setAdapter(adapter);
		dragSortListView.setDropListener(onDrop);
		
		DragSortController controller = new DragSortController(
				dragSortListView);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(false);
		controller.setSortEnabled(true);
		dragSortListView.setFloatViewManager(controller);
		dragSortListView.setOnTouchListener(controller);
		dragSortListView.setDragEnabled(true);
		setCheckboxes();
	}

	private void saveList() {
		// The checked state is read back first, so the saved pages carry their current enabled
		// flags as well as their order.
		getCheckboxes();
		PageLoader.savePageOrder(this, pages);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("unchecked")
	private void setCheckboxes() {
		int i = 0;
		for (PageEntry page : (ArrayList<PageEntry>) pages) {
			dragSortListView.setItemChecked(i, page.enabled);
			i++;
		}
	}

	@Override
	public void onBackPressed() {
		saveList();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_pages_list);
		dragSortListView = (DragSortListView) findViewById(R.id.listview);
		initList();
	}

}
