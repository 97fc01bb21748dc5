/*
 * Backs the drawer list with the list it is given. The count and the items come straight from that
 * list, and each row is inflated from drawer_list_item and filled with its item's icon and title.
 * The list is held, not copied, so changes to it show after the list view next asks the adapter
 * again.
 */
package org.solnovex.mearajasalat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each drawer item as its icon and title.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Items carry no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled one to give. Every row is refilled
        // below, so a reused row never keeps the old item's icon or title.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row to itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(navDrawerItems.get(position).getIcon());
        ((TextView) convertView.findViewById(R.id.title)).setText(navDrawerItems.get(position).getTitle());
        return convertView;
    }
}
