// Stand-in for the Appodeal SDK's settings.
package com.appodeal.ads;

public class AppodealSettings {
    public static boolean testMode;
}
