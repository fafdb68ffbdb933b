// Adapts spine-libgdx's AnimationState.TrackEntry, as o.b(int) returns it.
package com.b.a;

public class q {
    private final a_2 animation;

    q(a_2 animation) {
        this.animation = animation;
    }

    public a_2 a() {
        return animation;
    }
}
