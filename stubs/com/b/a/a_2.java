// Adapts spine-libgdx's Animation; ad and o hand out one a_2 per Animation, so equals is identity.
package com.b.a;

import com.esotericsoftware.spine.Animation;

public class a_2 {
    final Animation animation;

    a_2(Animation animation) {
        this.animation = animation;
    }

    public float a() {
        return animation.getDuration();
    }

    public String b() {
        return animation.getName();
    }

    public void a(float duration) {
        animation.setDuration(duration);
    }
}
