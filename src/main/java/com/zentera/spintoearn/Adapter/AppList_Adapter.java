/*
 * Builds the start screen's grid cells from three lists indexed by the same position. The grid's
 * size comes from names, tapping looks up the URL through getItem, and getView fills each cell
 * with a name and an icon that Picasso fetches from its URL. urls and icons must be at least as
 * long as names, because each position the grid asks for is read from all three lists.
 */
package com.zentera.spintoearn.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zentera.spintoearn.R;

import java.util.ArrayList;

/**
 * The start screen's grid of other apps: one cell per app, with its icon loaded from its URL and
 * its name. The three lists are parallel, as StartActivity fills them.
 */
public class AppList_Adapter extends BaseAdapter {

    private final Context context;
    /**
     * Raw ArrayLists whose elements are cast to String in getView, so a non-String element fails
     * there with a ClassCastException.
     */
    private final ArrayList urls;
    private final ArrayList icons;
    private final ArrayList names;

    public AppList_Adapter(Context context, ArrayList urls, ArrayList icons, ArrayList names) {
        this.context = context;
        this.urls = urls;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The cell count follows names alone, so a shorter urls or icons list fails in getItem or
        // getView with an IndexOutOfBoundsException.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation runs only when the grid has no recycled cell to reuse. Both the name and
            // the icon are set again below, so a reused cell shows nothing from its earlier app.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.appName)).setText((String) names.get(position));
        Picasso.with(context).load((String) icons.get(position)).into((ImageView) convertView.findViewById(R.id.appIcon));
        return convertView;
    }
}
