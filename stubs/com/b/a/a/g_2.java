// Adapts spine-libgdx's RegionAttachment.
package com.b.a.a;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class g_2 extends RegionAttachment {
    public g_2(String name) {
        super(name);
    }

    public String a() {
        return getName();
    }

    public void a(TextureRegion region) {
        setRegion(region);
    }
}
