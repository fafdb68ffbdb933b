// Stand-in for the Appodeal mediation SDK's entry point: no server; its waterfall is the first commit's adapters.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appodeal.ads.adapters.DebugVideoNetwork;
import com.appodeal.ads.adapters.InMobiNetwork;
import com.appodeal.ads.adapters.MraidNetwork;
import com.appodeal.ads.mediation.InMobiAdapter;
import com.appodeal.ads.mediation.MraidAdapter;
import com.appodeal.ads.mediation.StartAppAdapter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Appodeal {
    public static final int INTERSTITIAL = 3;

    /** The networks the adapters register; a name is looked up in this order. */
    static final List<AdNetwork> networks = Arrays.asList(InMobiNetwork.getInstance(), MraidNetwork.getInstance(),
            DebugVideoNetwork.getInstance(), InMobiAdapter.getNetwork(), MraidAdapter.getNetwork(), StartAppAdapter.getNetwork());

    private static Activity activity;
    private static volatile AdNetwork loadedNetwork;
    private static int loadedPosition;

    /** Stands in for the server's answer: one request per network, each with the keys its adapter reads. */
    public static void initialize(Activity activity, String appKey, int adTypes) {
        AdManager.requests.clear();
        try {
            AdManager.requests.add(new AdRequestData(InMobiNetwork.getInstance(),
                    new JSONObject().put("acc_id", appKey).put("placement_id", "1")));
            AdManager.requests.add(new AdRequestData(StartAppAdapter.getNetwork(), new JSONObject().put("app_id", appKey)));
            AdManager.requests.add(new AdRequestData(MraidNetwork.getInstance(),
                    new JSONObject().put("html", "<html><body>Ad</body></html>").put("width", "320").put("height", "480")));
        } catch (JSONException e) {
            logException(e);
        }
        cache(activity, adTypes);
    }

    /** Loads the waterfall from its first request; a failed load moves on to the next. */
    public static void cache(Activity activity, int adTypes) {
        Appodeal.activity = activity;
        load(0);
    }

    /**
     * The adTypes argument is ignored here, so any cached ad counts; the Appodeal SDK answers only
     * for the ad types asked for.
     */
    public static boolean isLoaded(int adTypes) {
        return loadedNetwork != null;
    }

    /**
     * The adTypes argument is ignored here too, so the one cached ad is shown whatever type is
     * asked for.
     */
    public static boolean show(Activity activity, int adTypes) {
        AdNetwork network = loadedNetwork;
        if (network == null) {
            return false;
        }
        loadedNetwork = null;
        network.getAdapter().show(activity, loadedPosition);
        return true;
    }

    static void load(int position) {
        if (position < AdManager.requests.size()) {
            load(AdManager.requests.get(position).network, position);
        }
    }

    static void load(AdNetwork network, int position) {
        loadedNetwork = null;
        try {
            network.getAdapter().load(activity, position, 0);
        } catch (Exception e) {
            logException(e);
            AdCallbacks.onLoadFailed(position, 0, network);
        }
    }

    static void onLoaded(AdNetwork network, int position) {
        loadedPosition = position;
        loadedNetwork = network;
    }

    public static AdNetwork network(String name) {
        for (AdNetwork network : networks) {
            if (network.name.equals(name)) {
                return network;
            }
        }
        return null;
    }

    public static UserSettings getUserSettings(Context context) {
        return UserSettings.instance;
    }

    /**
     * This stub returns a fixed string, where the Appodeal SDK returns its version number.
     */
    public static String getVersion() {
        return "stand-in";
    }

    public static void logException(Exception e) {
        Log.w("Appodeal", e);
    }

    public static void reportError(Exception e) {
        logException(e);
    }
}
