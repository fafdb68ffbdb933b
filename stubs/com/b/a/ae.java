// Adapts spine-libgdx's SkeletonRenderer.
package com.b.a;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonRenderer;

public class ae extends SkeletonRenderer {
    public void a(PolygonSpriteBatch batch, aa skeleton) {
        draw(batch, skeleton);
    }

    public void a(Batch batch, aa skeleton) {
        draw(batch, skeleton);
    }
}
