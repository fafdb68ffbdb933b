// Stand-in for the Appodeal SDK's request list and network loader.
package com.appodeal.ads;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    public static final List<AdRequestData> requests = new ArrayList<>();

    /** Loads the named network for the request at position (the debug picker's choice). */
    public static void loadNetwork(String name, boolean debug, int position) {
        Appodeal.load(Appodeal.network(name), position);
    }
}
