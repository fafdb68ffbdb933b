// Spine 2.1's Bone on spine-libgdx 3.6: the 2.1 bone flipX is kept as a flag and shown as a negative scaleX.
package spine21;

public class Bone {
    final com.esotericsoftware.spine.Bone bone;
    boolean flip;

    Bone(com.esotericsoftware.spine.Bone bone) {
        this.bone = bone;
    }

    public float getX() {
        return bone.getX();
    }

    public float getY() {
        return bone.getY();
    }

    /**
     * After setScaleX(-2) with the flip off, this returns 2, unlike Spine 2.1, whose getter
     * returns the scaleX as it was set.
     */
    public float getScaleX() {
        return Math.abs(bone.getScaleX());
    }

    public boolean getFlipX() {
        return flip;
    }

    public float getWorldX() {
        return bone.getWorldX();
    }

    public float getWorldY() {
        return bone.getWorldY();
    }

    /** Spine 2.1's world rotation leaves out flips: a mirrored world matrix is mirrored back. */
    public float getWorldRotation() {
        float rotation = bone.getWorldRotationX();
        return bone.getA() * bone.getD() - bone.getB() * bone.getC() < 0 ? 180 - rotation : rotation;
    }

    public void setX(float x) {
        bone.setX(x);
    }

    public void setY(float y) {
        bone.setY(y);
    }

    public void setRotation(float rotation) {
        bone.setRotation(rotation);
    }

    public void setScaleX(float scaleX) {
        bone.setScaleX(flip ? -scaleX : scaleX);
    }

    public void setPosition(float x, float y) {
        bone.setPosition(x, y);
    }

    public void setFlipX(boolean flipX) {
        flip = flipX;
        float scaleX = Math.abs(bone.getScaleX());
        bone.setScaleX(flipX ? -scaleX : scaleX);
    }
}
