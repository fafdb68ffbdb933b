// Adapts spine-libgdx's BoneData.
package com.b.a;

import com.esotericsoftware.spine.BoneData;

public class v {
    private final BoneData data;

    v(BoneData data) {
        this.data = data;
    }

    public void a(float x, float y) {
        data.setPosition(x, y);
    }
}
