// Adapts spine-libgdx's AtlasAttachmentLoader: a(name, path) is newRegionAttachment without its unused Skin.
package com.b.a.a;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public abstract class a_2 extends AtlasAttachmentLoader {
    public a_2(TextureAtlas atlas) {
        super(atlas);
    }

    public abstract g_2 a(String name, String path);

    @Override
    public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
        return a(name, path);
    }
}
