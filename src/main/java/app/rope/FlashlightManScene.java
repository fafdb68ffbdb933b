/*
 * Loads the flashlight-man skeleton into the game screen and attaches a cyan cone light to its
 * light bone, and the light is re-aimed every frame from that bone's world position and rotation.
 * createFireEffect sets fireBone and creates the beam, so it must run before act or dispose uses
 * beam.
 */
package app.rope;

import box2dLight.ConeLight;
import com.esotericsoftware.spine.SkeletonJson;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

public final class FlashlightManScene extends ManActor {


    private ConeLight beam;
    /**
     * The extra height added to the beam while busy is set, which is 10 scaled units.
     */
    float beamOffset = 10.0f * GameConfig.getScale();


    /**
     * Unlike the sad-man loader, this one leaves ropeBone alone, so ropeBone keeps whatever value
     * the previous skeleton set.
     */
    @Override
    public final void loadSkeleton() {
        if (RiftGame.getInstance().gameScreen.atlas != null) RiftGame.getInstance().gameScreen.atlas.dispose();
        RiftGame.getInstance().gameScreen.atlas = new TextureAtlas(Gdx.files.internal("man_with_flashlight/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(RiftGame.getInstance().gameScreen.atlas);
        json.setScale(GameConfig.getSkeletonScale());
        RiftGame.getInstance().gameScreen.skeletonData = json.readSkeletonData(Gdx.files.internal("man_with_flashlight/skeleton.skel"));
        RiftGame.getInstance().gameScreen.skeleton = new Skeleton(RiftGame.getInstance().gameScreen.skeletonData);
        RiftGame.getInstance().gameScreen.manBone = RiftGame.getInstance().gameScreen.skeleton.getBone("man_bone");
        RiftGame.getInstance().gameScreen.manBoneData = RiftGame.getInstance().gameScreen.skeletonData.findBone("man_bone");
        RiftGame.getInstance().gameScreen.handBone = RiftGame.getInstance().gameScreen.skeleton.getBone("bone_hand");
        RiftGame.getInstance().gameScreen.backpackBone = RiftGame.getInstance().gameScreen.skeleton.getBone("backpack");
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        float offset = 0;
        if (busy) {
            offset = beamOffset;
        }

        // Mirror the beam when the man bone is flipped
        if (RiftGame.getInstance().gameScreen.manBone.getFlipX()) {
            // When flipped, the beam starts 10 scaled units left of the bone and points at 180
            // minus the bone's rotation, so a bone at 30 degrees gives 150.
            beam.setPosition(fireBone.getWorldX() - GameConfig.getScale() * 10.0f, offset + fireBone.getWorldY());
            beam.setDirection(-fireBone.getWorldRotation() + 180);
        } else {
            beam.setPosition(fireBone.getWorldX() + GameConfig.getScale() * 10.0f, offset + fireBone.getWorldY());
            beam.setDirection(fireBone.getWorldRotation());
        }

    }

    @Override
    public final void dispose() {
        beam.dispose();
        super.dispose();
    }

    @Override
    protected final void createFireEffect() {
        fireBone = RiftGame.getInstance().gameScreen.skeleton.getBone("light");
        Color color = new Color(0.0f, 0.8f, 0.95f, 1.0f);
        // 32 rays and a reach of 500 scaled units, starting from the bone's current world position
        // and rotation with a cone angle argument of 25.
        beam = new ConeLight(RiftGame.getInstance().gameScreen.worldRenderer, 32, color, 500.0f * GameConfig.getScale(), fireBone.getWorldX(), fireBone.getWorldY(), fireBone.getWorldRotation(), 25.0f);
        beam.setSoft(false);
        beam.setXray(true);
    }
}
