/*
 * Handles a tap on a row of the debug offer list: it closes the hosting activity, then asks
 * AdManager to load the network named by the tapped row's package name, for the ad request index
 * fixed when the listener was built.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.appodeal.ads.AdManager;
import com.appodeal.ads.utils.DebugItem;

class DebugItemClickListener implements AdapterView.OnItemClickListener {
    final Activity activity;
    final int requestPosition;

    final DebugVideoNetwork owner;

    DebugItemClickListener(DebugVideoNetwork owner, Activity activity, int position) {
        this.owner = owner;
        this.activity = activity;
        this.requestPosition = position;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.activity.finish();
        // Passing 0 for both animations drops the exit transition, so the list screen vanishes at
        // once before the load starts.
        this.activity.overridePendingTransition(0, 0);
        // The tapped row picks the package name, but loadNetwork gets this.requestPosition, the ad
        // request index given at construction.
        AdManager.loadNetwork(((DebugItem) adapterView.getAdapter().getItem(position)).packageName, true, this.requestPosition);
    }
}
