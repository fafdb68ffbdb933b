// Adapts spine-libgdx's EventData.
package com.b.a;

import com.esotericsoftware.spine.EventData;

public class x {
    private final EventData data;

    x(EventData data) {
        this.data = data;
    }

    public String a() {
        return data.getName();
    }
}
