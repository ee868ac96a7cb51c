package com.google.android.gm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Gmail app's labels provider (authority com.google.android.gm), another
 * program's content provider that the clock only reads. It is not in the manifest: runs without
 * Gmail have no provider, and tests register this one where they need it. It keeps each account's
 * labels in memory: an insert on content://com.google.android.gm/ACCOUNT/labels adds a label row
 * (columns such as canonicalName, numUnreadConversations), and a query there lists them.
 */
public class GmailLabelsProvider extends ContentProvider {
	private final Map<String, List<ContentValues>> labels = new HashMap<String, List<ContentValues>>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		List<ContentValues> rows = labels.get(uri.getPathSegments().get(0));

		if (rows != null) {
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String account = uri.getPathSegments().get(0);
		if (!labels.containsKey(account)) labels.put(account, new ArrayList<ContentValues>());
		labels.get(account).add(new ContentValues(values));
		return Uri.withAppendedPath(uri, String.valueOf(labels.get(account).size()));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
