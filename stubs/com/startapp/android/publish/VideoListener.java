// Stand-in for the StartApp SDK's rewarded video listener.
package com.startapp.android.publish;

public interface VideoListener {
    void onVideoCompleted();
}
