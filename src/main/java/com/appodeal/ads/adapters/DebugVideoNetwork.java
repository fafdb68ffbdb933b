/*
 * Debug ad network adapter registered as "debug_video": load hands the request to DebugUtils, and
 * show replaces the activity's content with a full-screen list of the offers stored on the request
 * at that position. Each parsed offer becomes a DebugItem, and the list's listeners then either
 * load the tapped network for the same request index or toggle the adapter. getInstance builds the
 * AdNetwork once and keeps it in a static field that every later call returns.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.utils.DebugAdapter;
import com.appodeal.ads.utils.DebugItem;
import com.appodeal.ads.utils.DebugUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugVideoNetwork extends AdNetworkAdapter {
    private static AdNetwork network;

    public static AdNetwork getInstance() {
        // Lazy creation without synchronization; when the class check fails, the adapter slot
        // stays null but the AdNetwork is still built and cached.
        if (network == null) {
            DebugVideoNetwork networkAdapter = null;
            if (AdUtils.areClassesAvailable(DebugVideoNetwork.getRequiredClassNames())) {
                networkAdapter = new DebugVideoNetwork();
            }
            network = new AdNetwork(DebugVideoNetwork.getNetworkName(), DebugVideoNetwork.getActivityNames(), networkAdapter);
        }
        return network;
    }

    private static String getNetworkName() {
        return "debug_video";
    }

    private static String[] getActivityNames() {
        return new String[0];
    }

    private static String[] getRequiredClassNames() {
        return new String[0];
    }

    @Override
    public void show(Activity activity, int position) {
        RelativeLayout container = new RelativeLayout(activity);
        // itemId rises only after an offer parses fully, so ids stay consecutive: with three
        // offers where the second lacks ecpm, getString throws, that offer is logged and skipped,
        // and the ids are 0 and 1.
        int itemId = 0;
        ArrayList<DebugItem> items = new ArrayList<>();
        Iterator<JSONObject> it = AdManager.requests.get(position).offers.iterator();
        while (it.hasNext()) {
            JSONObject offer = it.next();
            try {
                // package_name holds two parts separated by ':'
                String[] nameParts = offer.getString("package_name").split(":");
                // The two branches differ only in the last DebugItem argument, which copies the
                // offer flag; optBoolean gives false when the key is absent.
                if (offer.optBoolean("offer")) {
                    items.add(new DebugItem(itemId, nameParts[0], nameParts[1], offer.getString("ecpm"), false, true));
                } else {
                    items.add(new DebugItem(itemId, nameParts[0], nameParts[1], offer.getString("ecpm"), false, false));
                }
                itemId++;
            } catch (JSONException e) {
                Appodeal.logException(e);
            }
        }
        ListView list = new ListView(activity);
        list.setAdapter(new DebugAdapter(activity, items));
        // The ad request index is handed on so that a tap reloads for this same request.
        list.setOnItemClickListener(new DebugItemClickListener(this, activity, position));
        list.setOnItemLongClickListener(new DebugItemLongClickListener(this));
        // MATCH_PARENT both ways, so the list fills the whole screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
        // The container gets an opaque gray background behind the list.
        container.setBackgroundColor(Color.parseColor("#FF555555"));
        container.addView(list);
        activity.setContentView(container, params);
    }

    @Override
    public void load(Activity activity, int position, int layout) {
        // The network name passed here is the same string that getNetworkName returns.
        DebugUtils.loadDebugNetwork(activity, "debug_video", position);
    }

    @Override
    public boolean isPrecache() {
        return true;
    }

    /**
     * The adapter reports itself as both precached and rewardable.
     */
    @Override
    public boolean isRewardable() {
        return true;
    }
}
