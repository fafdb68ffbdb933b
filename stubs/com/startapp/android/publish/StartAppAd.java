// Stand-in for the StartApp SDK's ad: loads at once with no network; show is displayed, then the video completes and the ad hides on the main looper's next turn.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.model.AdPreferences;

public class StartAppAd {
    private VideoListener videoListener;

    public enum AdMode {
        REWARDED_VIDEO
    }

    public StartAppAd(Context context) {
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        // The listener is called inside loadAd, before it returns; StartApp's SDK answers only
        // after a network load.
        listener.onReceiveAd(this);
    }

    public void showAd(AdDisplayListener listener) {
        listener.adDisplayed(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (videoListener != null) {
                videoListener.onVideoCompleted();
            }
            listener.adHidden(this);
        });
    }
}
