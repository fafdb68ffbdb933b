// Stand-in for the Appodeal SDK's full-screen ad activity: hands itself to the showing network's adapter.
package com.appodeal.ads;

import android.app.Activity;
import android.os.Bundle;

public class VideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdNetwork network = Appodeal.networks.get(getIntent().getIntExtra("network", 0));
        network.getAdapter().showVideo(this, getIntent().getIntExtra("position", 0));
    }
}
