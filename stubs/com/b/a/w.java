// Adapts spine-libgdx's Event.
package com.b.a;

import com.esotericsoftware.spine.Event;

public class w {
    private final Event event;

    w(Event event) {
        this.event = event;
    }

    public x a() {
        return new x(event.getData());
    }
}
