// Stand-in for the Appodeal SDK's debug offer list: one text row per offer; toggle switches names and details.
package com.appodeal.ads.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DebugAdapter extends ArrayAdapter<DebugItem> {
    private boolean details;

    public DebugAdapter(Activity activity, ArrayList<DebugItem> items) {
        super(activity, android.R.layout.simple_list_item_1, items);
    }

    public void toggle() {
        details = !details;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        DebugItem item = getItem(position);
        view.setText(details ? item.packageName + " " + item.ecpm : item.name);
        return view;
    }
}
