// Stand-in for the Appodeal SDK's debug loader: the offer list is the debug network's ad, ready at once.
package com.appodeal.ads.utils;

import android.app.Activity;

import com.appodeal.ads.AdCallbacks;
import com.appodeal.ads.Appodeal;

public class DebugUtils {
    public static void loadDebugNetwork(Activity activity, String name, int position) {
        AdCallbacks.onLoaded(position, 0, Appodeal.network(name));
    }
}
