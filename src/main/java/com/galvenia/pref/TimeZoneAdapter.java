/*
 * Lists CityTimeZone items, with the location as the title and the UTC offset as the subtitle, and
 * can be searched. The full list lives in items and the visible list in filteredItems;
 * TimeZoneFilter replaces filteredItems, while count, item lookup and row binding all read from
 * it.
 */
package com.galvenia.pref;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import com.galvenia.f.CityTimeZone;
import com.galvenia.resources.LayoutIds;
import com.galvenia.resources.ViewIds;

public class TimeZoneAdapter extends BaseAdapter implements Filterable {

    ArrayList items; // backing list
    ArrayList filteredItems; //search filtered list
    private Context context;
    private final LayoutInflater inflater;

    public TimeZoneAdapter(Context context, ArrayList items) {
        super();
        this.context = context;
        this.items = items;
        // Both fields start as the same list object, so until a filter runs, every item is shown.
        this.filteredItems = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter, and each one reads items and writes filteredItems on this
        // adapter.
        return new TimeZoneFilter(this);
    }

    @Override
    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so they change whenever filtering does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TimeZoneViewHolder holder;
        // Only a fresh row is inflated and searched for its two text views; a recycled row gets
        // its holder back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.timezone_list_item, null);
            holder = new TimeZoneViewHolder();
            holder.title = (TextView) convertView.findViewById(ViewIds.text1);
            holder.subtitle = (TextView) convertView.findViewById(ViewIds.text2);

            convertView.setTag(holder);
        } else {
            holder = (TimeZoneViewHolder) convertView.getTag();
        }

        // Every element must be a CityTimeZone, or this cast throws.
        CityTimeZone tz = (CityTimeZone) filteredItems.get(position);
        holder.title.setText(tz.getLocation());
        holder.subtitle.setText(tz.getUtcOffset());


        return convertView;
    }


}
