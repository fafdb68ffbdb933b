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
import com.appodeal.ads.AdRequestData;
import com.appodeal.ads.utils.DebugAdapter;
import com.appodeal.ads.utils.DebugItem;
import com.appodeal.ads.utils.DebugUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug adapter that lists the offers of one ad request and lets the user pick which package to
 * load.
 */
public class DebugVideoNetwork extends AdNetworkAdapter {
    private static AdNetwork config;

    /**
     * Built once and cached. If the required classes are missing, the AdNetwork is still created,
     * with a null adapter.
     */
    public static AdNetwork getInstance() {
        if (config == null) {
            DebugVideoNetwork adnetwork = null;
            if (AdUtils.areClassesAvailable(DebugVideoNetwork.getRequiredClassNames())) {
                adnetwork = new DebugVideoNetwork();
            }
            config = new AdNetwork(DebugVideoNetwork.getNetworkName(), DebugVideoNetwork.getActivityNames(), adnetwork);
        }
        return config;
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
        // Counts only offers that parsed, so item ids stay consecutive when an offer is skipped.
        int k = 0;
        ArrayList<DebugItem> data = new ArrayList<>();
        Iterator it = ((AdRequestData) AdManager.requests.get(position)).offers.iterator();
        while (it.hasNext()) {
            JSONObject offer = (JSONObject) it.next();
            try {
                // package_name holds two parts separated by ':'
                String[] bundles = offer.getString("package_name").split(":");
                // optBoolean yields false when "offer" is absent, so such entries get false for
                // the last flag.
                if (offer.optBoolean("offer")) {
                    data.add(new DebugItem(k, bundles[0], bundles[1], offer.getString("ecpm"), false, true));
                } else {
                    data.add(new DebugItem(k, bundles[0], bundles[1], offer.getString("ecpm"), false, false));
                }
                k++;
            } catch (JSONException e) {
                Appodeal.logException(e);
            }
        }
        ListView view = new ListView(activity);
        view.setAdapter(new DebugAdapter(activity, data));
        // Passes the request position, so the chosen package is loaded for this same request.
        view.setOnItemClickListener(new DebugItemClickListener(this, activity, position));
        view.setOnItemLongClickListener(new DebugItemLongClickListener(this));
        // -1 is MATCH_PARENT, so the list fills the whole screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        container.setLayoutParams(params);
        container.setBackgroundColor(Color.parseColor("#FF555555"));
        container.addView(view);
        activity.setContentView(container, params);
    }

    @Override
    public void load(Activity activity, int position, int layout) {
        // Uses the same "debug_video" name that getNetworkName returns.
        DebugUtils.loadDebugNetwork(activity, "debug_video", position);
    }

    @Override
    public boolean isPrecache() {
        return true;
    }

    @Override
    public boolean isRewardable() {
        return true;
    }
}
