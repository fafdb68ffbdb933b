// Stand-in for the StartApp SDK's load listener.
package com.startapp.android.publish;

public interface AdEventListener {
    void onReceiveAd(StartAppAd ad);
}
