// Stand-in for the Appodeal SDK's network record: a name, the activities it declares and its adapter.
package com.appodeal.ads;

public class AdNetwork {
    final String name;
    private final AdNetworkAdapter adapter;

    public AdNetwork(String name, String[] activities, AdNetworkAdapter adapter) {
        this.name = name;
        this.adapter = adapter;
    }

    public AdNetworkAdapter getAdapter() {
        return adapter;
    }
}
