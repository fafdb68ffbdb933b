// Stand-in for the Appodeal SDK's ad request: the network to load and its settings, under both names the adapters read.
package com.appodeal.ads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestData {
    public final AdNetwork network;
    public final JSONObject json;
    public final JSONObject params;
    /** The offers a debug request lists, from its "offers" array. */
    public final ArrayList<JSONObject> offers = new ArrayList<>();

    public AdRequestData(AdNetwork network, JSONObject json) {
        this.network = network;
        this.json = json;
        this.params = json;
        JSONArray array = json.optJSONArray("offers");
        for (int i = 0; array != null && i < array.length(); i++) {
            offers.add(array.optJSONObject(i));
        }
    }
}
