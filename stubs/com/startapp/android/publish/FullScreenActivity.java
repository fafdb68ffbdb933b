// Stand-in for the StartApp SDK's ad activity, which the StartApp adapter declares for the manifest; the stand-in shows its ads without it.
package com.startapp.android.publish;

import android.app.Activity;

public class FullScreenActivity extends Activity {
}
