// Spine 2.1's Skeleton on spine-libgdx 3.6: keeps one Bone per 3.6 bone and re-applies the bones' 2.1 flips.
package spine21;

import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.spine.SkeletonData;

public class Skeleton extends com.esotericsoftware.spine.Skeleton {
    private final ObjectMap<com.esotericsoftware.spine.Bone, Bone> bones = new ObjectMap<com.esotericsoftware.spine.Bone, Bone>();

    public Skeleton(SkeletonData data) {
        super(data);
    }

    /** findBone, with the 2.1 bone that can flip. */
    public Bone getBone(String boneName) {
        return wrap(findBone(boneName));
    }

    /** getRootBone, with the 2.1 bone that can flip. */
    public Bone getRoot() {
        return wrap(getRootBone());
    }

    @Override
    public void setToSetupPose() {
        super.setToSetupPose();
        unflip();
    }

    @Override
    public void setBonesToSetupPose() {
        super.setBonesToSetupPose();
        unflip();
    }

    private Bone wrap(com.esotericsoftware.spine.Bone bone) {
        if (bone == null) return null;
        Bone wrapper = bones.get(bone);
        if (wrapper == null) {
            wrapper = new Bone(bone);
            bones.put(bone, wrapper);
        }
        return wrapper;
    }

    /** Scale timelines overwrite the negative scaleX that stands for a flip: set it again. */
    void reflip() {
        for (Bone bone : bones.values()) {
            if (bone.flip) bone.setFlipX(true);
        }
    }

    /** As in Spine 2.1, the setup pose has no flipped bones. */
    private void unflip() {
        for (Bone bone : bones.values()) {
            bone.flip = false;
        }
    }
}
