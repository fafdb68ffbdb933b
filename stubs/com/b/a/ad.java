// Adapts spine-libgdx's SkeletonData; hands out one a_2 per Animation.
package com.b.a;

import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.SkeletonData;

public class ad {
    final SkeletonData data;
    private final ObjectMap<String, a_2> animations = new ObjectMap<String, a_2>();

    ad(SkeletonData data) {
        this.data = data;
    }

    public a_2 b(String animationName) {
        a_2 clip = animations.get(animationName);
        if (clip == null) {
            Animation animation = data.findAnimation(animationName);
            if (animation == null) return null;
            clip = new a_2(animation);
            animations.put(animationName, clip);
        }
        return clip;
    }

    public v a(String boneName) {
        BoneData bone = data.findBone(boneName);
        return bone == null ? null : new v(bone);
    }

    public float a() {
        return data.getWidth();
    }

    public float b() {
        return data.getHeight();
    }
}
