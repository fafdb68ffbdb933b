// Adapts spine-libgdx's SkeletonJson: the skeleton.skel files are read as Spine 3.6 JSON.
package com.b.a;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonJson;

public class ab extends SkeletonJson {
    public ab(TextureAtlas atlas) {
        super(atlas);
    }

    public ab(com.b.a.a.a_2 attachmentLoader) {
        super(attachmentLoader);
    }

    public void a(float scale) {
        setScale(scale);
    }

    public ad a(FileHandle file) {
        return new ad(readSkeletonData(file));
    }
}
