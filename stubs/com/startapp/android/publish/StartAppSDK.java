// Stand-in for the StartApp SDK's set-up call: accepts any app id.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
