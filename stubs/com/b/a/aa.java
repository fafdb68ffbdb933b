// Adapts spine-libgdx's Skeleton; keeps one u per Bone and re-applies the bones' 2.1 flips.
package com.b.a;

import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

public class aa extends Skeleton {
    private final ObjectMap<Bone, u> bones = new ObjectMap<Bone, u>();

    public aa(ad data) {
        super(data.data);
    }

    public u a(String boneName) {
        return wrap(findBone(boneName));
    }

    public u e() {
        return wrap(getRootBone());
    }

    public void a() {
        updateWorldTransform();
    }

    public void a(float x, float y) {
        setPosition(x, y);
    }

    public void b() {
        setToSetupPose();
        unflip();
    }

    public void c() {
        setBonesToSetupPose();
        unflip();
    }

    public boolean g() {
        return getFlipX();
    }

    public void a(boolean flipX) {
        setFlipX(flipX);
    }

    public float h() {
        return getX();
    }

    public float i() {
        return getY();
    }

    private u wrap(Bone bone) {
        if (bone == null) return null;
        u wrapper = bones.get(bone);
        if (wrapper == null) {
            wrapper = new u(bone);
            bones.put(bone, wrapper);
        }
        return wrapper;
    }

    /** Scale timelines overwrite the negative scaleX that stands for a flip: set it again. */
    void reflip() {
        for (u bone : bones.values()) {
            if (bone.flip) bone.a(true);
        }
    }

    /** As in Spine 2.1, the setup pose has no flipped bones. */
    private void unflip() {
        for (u bone : bones.values()) {
            bone.flip = false;
        }
    }
}
