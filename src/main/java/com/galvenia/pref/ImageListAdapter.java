/*
 * Builds each row of a single-choice list from a fresh layout holding an image and a checkable
 * label, and checks only the row at selectedIndex.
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
import android.widget.LinearLayout;

import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

/**
 * Adapter that handles radio buttons and images.
 *
 */
public class ImageListAdapter extends ArrayAdapter {
    private int selectedIndex = 0;
    /**
     * Drawable resource ids indexed by row position; it needs at least as many entries as objects,
     * or getView throws an index exception.
     */
    private int[] images = null;
    /**
     * Height in pixels given to every row's image.
     */
    private int imageHeight;

    public ImageListAdapter(Context context, int resource, CharSequence[] objects, int[] images, int selectedIndex,
                            int imageHeight) {
        super(context, resource, objects);
        this.selectedIndex = selectedIndex;
        this.images = images;
        this.imageHeight = imageHeight;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the adapter to be built with an Activity context, or a ClassCastException
        // follows.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        // Every call inflates a new row, and convertView is not used.
        View view = inflater.inflate(LayoutIds.imagelist_pref_item, parent, false);

        ImageView icon = (ImageView) view.findViewById(ViewIds.image);
        icon.setImageResource(images[position]);
        // The cast only works if the image's parent in the row layout is a LinearLayout.
        LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
        iconLayoutParams.height = imageHeight;
        icon.setLayoutParams(iconLayoutParams);

        CheckedTextView checkedTextView = (CheckedTextView) view.findViewById(ViewIds.check);
        checkedTextView.setText((CharSequence) getItem(position));

        // No other row gets setChecked(false), so those rows keep the checked state the inflated
        // layout gives them.
        if (position == selectedIndex) {
            checkedTextView.setChecked(true);
        }

        return view;
    }
}
