package com.flurry.android;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: prints each event it is asked to log.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void logEvent(String eventId) {
        System.out.println("Flurry event: " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        System.out.println("Flurry event: " + eventId + " " + parameters);
    }
}
