// Adapts spine-libgdx's Bone; Spine 2.1's bone flipX is kept as a flag and shown as a negative scaleX.
package com.b.a;

import com.esotericsoftware.spine.Bone;

public class u {
    final Bone bone;
    boolean flip;

    u(Bone bone) {
        this.bone = bone;
    }

    public float b() {
        return bone.getX();
    }

    public float c() {
        return bone.getY();
    }

    public float d() {
        return Math.abs(bone.getScaleX());
    }

    public boolean e() {
        return flip;
    }

    public float j() {
        return bone.getWorldX();
    }

    public float k() {
        return bone.getWorldY();
    }

    /** Spine 2.1's world rotation leaves out flips: a mirrored world matrix is mirrored back. */
    public float l() {
        float rotation = bone.getWorldRotationX();
        return bone.getA() * bone.getD() - bone.getB() * bone.getC() < 0 ? 180 - rotation : rotation;
    }

    public void a(float x) {
        bone.setX(x);
    }

    public void b(float y) {
        bone.setY(y);
    }

    public void c(float rotation) {
        bone.setRotation(rotation);
    }

    public void d(float scaleX) {
        bone.setScaleX(flip ? -scaleX : scaleX);
    }

    public void a(float x, float y) {
        bone.setPosition(x, y);
    }

    public void a(boolean flipX) {
        flip = flipX;
        float scaleX = Math.abs(bone.getScaleX());
        bone.setScaleX(flipX ? -scaleX : scaleX);
    }
}
