/*
 * Handles a long press on any row of the debug offer list by calling toggle on the list's
 * DebugAdapter, whichever row was pressed.
 */
package com.appodeal.ads.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.appodeal.ads.utils.DebugAdapter;

class DebugItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DebugVideoNetwork owner;

    DebugItemLongClickListener(DebugVideoNetwork owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ((DebugAdapter) adapterView.getAdapter()).toggle();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
