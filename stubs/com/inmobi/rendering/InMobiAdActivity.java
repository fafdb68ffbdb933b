// Stand-in for the InMobi SDK's ad activity, which the InMobi adapters declare for the manifest; the stand-in shows its ads without it.
package com.inmobi.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
}
