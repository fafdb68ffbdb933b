// Stand-in for the Appodeal SDK's debug offer row.
package com.appodeal.ads.utils;

public class DebugItem {
    public final String packageName;
    final String name;
    final String ecpm;

    public DebugItem(int id, String packageName, String name, String ecpm, boolean selected, boolean offer) {
        this.packageName = packageName;
        this.name = name;
        this.ecpm = ecpm;
    }
}
