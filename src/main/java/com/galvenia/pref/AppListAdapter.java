/*
 * Renders each row of an app chooser list. The superclass holds the label array, while each row
 * view reads its icon and label from the list of AppInfo objects at the same position, so the two
 * sequences must line up index for index.
 */
package com.galvenia.pref;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter {

    private int selectedIndex = 0;
    private ArrayList apps;

    public AppListAdapter(Context context, int textViewResourceId,
                          CharSequence[] entries,
                          ArrayList appItems) {
        super(context, textViewResourceId, entries);
        apps = appItems;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The context is cast to Activity to get its inflater, so the adapter must be built with
        // an Activity context or a ClassCastException follows.
        LayoutInflater inflater= ((Activity)getContext()).getLayoutInflater();
        AppInfo appInfo = (AppInfo) apps.get(position);
        // Reuses a recycled row when the list supplies one and inflates a new row only when
        // convertView is null.
        if (convertView == null){
            convertView = inflater.inflate(LayoutIds.applist_pref_item, parent, false);
        }

        CheckedTextView ctv = (CheckedTextView) convertView.findViewById(ViewIds.check);
        ImageView iv = (ImageView) convertView.findViewById(ViewIds.image);

        // Apps without an icon get INVISIBLE rather than GONE, so the image keeps its layout space
        // and labels stay aligned across rows.
        if (appInfo.icon != null) {
            iv.setImageDrawable(appInfo.icon);
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }

        ctv.setText(appInfo.label);
        return convertView;
    }

}
