// Stand-in for the Appodeal SDK's request list under the name the mediation adapters use.
package com.appodeal.ads;

import java.util.List;

public class AdRequestStore {
    public static final List<AdRequestData> requests = AdManager.requests;
}
