// Adapts spine-libgdx's AnimationStateData.
package com.b.a;

import com.esotericsoftware.spine.AnimationStateData;

public class r extends AnimationStateData {
    final ad source;

    public r(ad skeletonData) {
        super(skeletonData.data);
        source = skeletonData;
    }

    public void a(String from, String to) {
        // The mix duration was lost from the calls; 0.2 s is a plain choice.
        setMix(from, to, 0.2f);
    }
}
