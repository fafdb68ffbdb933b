// Stand-in for the Appodeal SDK's helpers: class checks, last known location, the video activity.
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

public class AdUtils {
    public static boolean areClassesAvailable(String[] classNames) {
        try {
            for (String name : classNames) {
                Class.forName(name);
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean hasClasses(String[] classNames) {
        return areClassesAvailable(classNames);
    }

    /** The passive provider's last fix, or null without one or without the permission. */
    public static Location getLocation(Activity activity) {
        try {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Starts a VideoActivity, which hands itself to the network's showVideo. */
    public static void showInVideoActivity(Activity activity, AdNetwork network, int position) {
        activity.startActivity(new Intent(activity, VideoActivity.class)
                .putExtra("network", Appodeal.networks.indexOf(network)).putExtra("position", position));
    }

    public static void showAdActivity(Activity activity, AdNetwork network, int position) {
        showInVideoActivity(activity, network, position);
    }
}
