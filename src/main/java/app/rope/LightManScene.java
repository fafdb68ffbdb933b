/*
 * Runs a rope scene on the light-man skeleton, which the constructor loads straight into the game
 * screen, with eight cyan cone lights spreading out from the light bone. Each frame the beams
 * flicker and follow the bone. When the actor is deactivated they leave the light layer, and when
 * it is activated they are added back. The inherited rope fields hold different clips here:
 * ropeAnimation holds rope9, rope9Animation holds rope11, rope10Animation holds rope12, and track
 * 0 loops rope10.
 */
package app.rope;

import box2dLight.ConeLight;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import spine21.AnimationState;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

import java.util.ArrayList;
import java.util.Random;

public final class LightManScene extends RopeActor {


    final String rope9Name2 = "rope9";
    final String rope10Name2 = "rope10";
    final String rope11Name = "rope11";
    final String rope12Name = "rope12";
    /**
     * The bone that every beam is placed on, read each frame in act.
     */
    Bone lightBone;
    private ArrayList<ConeLight> beams;

    public LightManScene() {

        detached = true;
        skeletonRenderer = new SkeletonRenderer();
        debugRenderer = new SkeletonRendererDebug();
        // Every cached bone and bone-data field on the game screen is set from this skeleton,
        // including the boy bones that the sad-man loader does not touch.
        RiftGame.getInstance().gameScreen.atlas = new TextureAtlas(Gdx.files.internal("with_light/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(RiftGame.getInstance().gameScreen.atlas);
        json.setScale(GameConfig.getSkeletonScale());
        RiftGame.getInstance().gameScreen.skeletonData = json.readSkeletonData(Gdx.files.internal("with_light/skeleton.skel"));
        RiftGame.getInstance().gameScreen.skeleton = new Skeleton(RiftGame.getInstance().gameScreen.skeletonData);
        RiftGame.getInstance().gameScreen.manBone = RiftGame.getInstance().gameScreen.skeleton.getBone("man_bone");
        RiftGame.getInstance().gameScreen.ropeBone = RiftGame.getInstance().gameScreen.skeleton.getBone("rope_bone");
        RiftGame.getInstance().gameScreen.manBoneData = RiftGame.getInstance().gameScreen.skeletonData.findBone("man_bone");
        RiftGame.getInstance().gameScreen.boyBoneData = RiftGame.getInstance().gameScreen.skeletonData.findBone("boy_bone");
        RiftGame.getInstance().gameScreen.handBone = RiftGame.getInstance().gameScreen.skeleton.getBone("bone_hand");
        RiftGame.getInstance().gameScreen.boyBone = RiftGame.getInstance().gameScreen.skeleton.getBone("boy_bone");
        RiftGame.getInstance().gameScreen.boyHandBone = RiftGame.getInstance().gameScreen.skeleton.getBone("bone_hand_boy");
        RiftGame.getInstance().gameScreen.backpackBone = RiftGame.getInstance().gameScreen.skeleton.getBone("backpack");
        stateData = new AnimationStateData(RiftGame.getInstance().gameScreen.skeletonData);
        animState = new AnimationState(stateData);
        ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope9");
        animState.setAnimation(0, "rope10", true);
        rope9Animation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope11");
        rope10Animation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope12");
        lightBone = RiftGame.getInstance().gameScreen.skeleton.getBone("light");
        // The skeleton must have a helmet bone; otherwise getBone returns null and this line
        // throws.
        RiftGame.getInstance().gameScreen.skeleton.getBone("helmet").setScaleX(0.0f);
        buildSegments();
        // Uses the plain RopeListener, which keeps this actor as its host.
        animState.addListener(new RopeListener(this));
        beams = new ArrayList<>();
        Color color = new Color(0.0f, 0.8f, 0.95f, 0.7f);
        // Eight beams spread 45 degrees apart around the light bone
        for (int i = 0; i < 8; i++) {
            // Beam i points at i times 45 degrees, that is 0, 45 and so on up to 315, which covers
            // the full circle. Each beam has 32 rays, a reach of 350 scaled units and a cone angle
            // argument of 35.
            ConeLight beam = new ConeLight(RiftGame.getInstance().gameScreen.worldRenderer, 32, color, 350.0f * GameConfig.getScale(), lightBone.getWorldX(), lightBone.getWorldY(), i * 45, 35.0f);
            beam.setSoft(false);
            beam.setXray(true);
            beams.add(beam);
        }
    }

    @Override
    public final void setActive(boolean isActive) {
        super.setActive(isActive);
        // Takes every beam out of the light layer when deactivated and adds each beam back to the light layer
        // when activated.
        if (!isActive) {
            for (ConeLight beam : beams) {
                // remove(false) takes the beam out without disposing it, so add can put the same
                // object back later.
                beam.remove(false);
            }
        } else {
            for (ConeLight beam : beams) {
                beam.add(RiftGame.getInstance().gameScreen.worldRenderer);
            }
        }
    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        // Bone world transforms are updated before the beams read the light bone's world position.
        RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
        // Returns early when the beam list has not been built yet or is empty.
        if (beams == null || beams.size() == 0) return;
        for (ConeLight beam : beams) {

            int sign;

            // The same flicker as the fire scene, centered on 350: at scale 1 a reach of 360
            // shrinks by 0 to 19 and a reach of 340 grows by 0 to 19.
            if (beam.getDistance() > 350.0f * GameConfig.getScale()) sign = -1;
            else sign = 1;
            int step = new Random().nextInt((int) (20.0f * GameConfig.getScale()));
            beam.setDistance(beam.getDistance() + sign * step);
            beam.setPosition(lightBone.getWorldX(), lightBone.getWorldY());
            beam.setActive(true);
        }
    }

    @Override
    public final void onDragStart() {

            // Same guard logic as in the fire scene, but it plays rope9, which is the clip that
            // ropeAnimation holds here.
            if (!active) {
                if (held) {

                    if (!ropeStarted) {
                        animState.addAnimation(2, "rope9", false, 0);
                        ropeStarted = true;
                    }
                } else {
                    animState.setAnimation(2, "rope9", false);
                    ropeStarted = false;
                }
            }
    }

    @Override
    public final void dispose() {
        super.dispose();
        // Each removal has its own try block, so if one beam throws the others are still removed.
        // The beams are detached, not disposed.
        for (ConeLight beam : beams) {
            try {
                beam.remove(false);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected final void positionChanged() {
        super.positionChanged();

        // Runs only while track 4 has an entry. The man bone and its setup data are moved 50
        // scaled units left of the man bone's current world x, and the setup y is set to this
        // actor's y.
        if (animState.getCurrent(4) != null) {

            RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
            RiftGame.getInstance().gameScreen.manBone.setX(RiftGame.getInstance().gameScreen.manBone.getWorldX() - 50.0f * GameConfig.getScale());
            RiftGame.getInstance().gameScreen.manBoneData.setPosition(RiftGame.getInstance().gameScreen.manBone.getWorldX() - 50.0f * GameConfig.getScale(), getY());
        }
    }

}
