// Stand-in for the Appodeal SDK's ad status.
package com.appodeal.ads;

public enum AdStatus {
    NOT_AVAILABLE
}
