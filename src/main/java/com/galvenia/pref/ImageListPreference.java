/*
 * List preference that shows an image next to each entry. The constructor turns a string array of
 * file paths into drawable resource ids once, and each dialog opening builds an ImageListAdapter
 * from the entries, those ids, the image size and the index of the current value.
 */
package com.galvenia.pref;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.galvenia.resources.AttrStyleables;
import com.galvenia.resources.LayoutIds;

public class ImageListPreference extends ListPreference {

    private int imageSize;
    private int[] imageResIds = null;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, AttrStyleables.ImageListPreference);
        // The first attribute must name the string array of image paths; without it the id stays
        // -1 and getStringArray throws.
        int list_id = a.getResourceId(0, -1);
        imageSize = a.getDimensionPixelSize(1, 48);

        String[] images = context.getResources().getStringArray(list_id);
        imageResIds = new int[images.length];

        for (int i=0; i<images.length; i++) {
            // Strips the directory and the extension, so "res/drawable/icon.png" yields "icon";
            // each path needs a '.' after its last '/'.
            String imageName = images[i].substring(images[i].indexOf('/')+1,
                    images[i].lastIndexOf('.'));
            // getIdentifier returns 0 for a name it cannot resolve, and that 0 is stored as the
            // id.
            imageResIds[i] = context.getResources().getIdentifier(imageName, null,
                    context.getPackageName());
        }

        a.recycle();
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        SharedPreferences prefs = getSharedPreferences();
        // An unset preference is treated as value "1"; findIndexOfValue returns -1 when no entry
        // value matches.
        String valueText = prefs.getString(getKey(), "1");
        int valueIdx = findIndexOfValue(valueText);
        ImageListAdapter adapter = new ImageListAdapter(getContext(),
                LayoutIds.imagelist_pref_item, getEntries(), imageResIds, valueIdx, imageSize);
        builder.setAdapter(adapter, this);
        super.onPrepareDialogBuilder(builder);
    }
}
