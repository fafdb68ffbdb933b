// Stand-in for the StartApp SDK's request preferences: accepts a location and test mode, and keeps neither.
package com.startapp.android.publish.model;

public class AdPreferences {
    public AdPreferences setLatitude(double latitude) {
        return this;
    }

    public AdPreferences setLongitude(double longitude) {
        return this;
    }

    public void setTestMode(boolean testMode) {
    }
}
