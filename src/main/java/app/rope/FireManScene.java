/*
 * Runs a rope scene on the sad-man skeleton that the game screen shares, and adds a flickering
 * orange point light and a spark particle effect that follow a bone every frame. The static
 * helpers load that skeleton into the game screen and hide bones by setting their X scale to zero,
 * so the skeleton must be loaded before the constructor reads skeletonData. On the boy-rope path,
 * drop and fling call the base class and then pass the call to every game.RopeActor child of the
 * level group. On the other path, this actor moves itself and the level group ticks by the same
 * distance. Each burst ends with a one-shot UpdateDurationTask.
 */
package app.rope;

import box2dLight.PointLight;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import app.audio.SoundEffects;
import app.core.GameConfig;
import game.BoyRopeActor;
import calbebex.rift.RiftGame;

import java.util.Random;

/**
 * Scene actor for the man with a fire. A light and a particle effect follow the "fire" bone. The
 * drag, drop and fling handlers each take one of two paths, depending on whether the shared boy
 * rope exists and is attached to the stage.
 */
public final class FireManScene extends RopeActor {
    /**
     * Package-visible. act changes its reach and position every frame, and dispose removes it from
     * the light layer.
     */
    PointLight fireLight;
    /**
     * Taken from the skeleton that exists at construction. A later loadSadManSkeleton call creates
     * a new Skeleton, and this reference still points at the bone of the old one.
     */
    private Bone fireBone;
    /**
     * Drawn before the skeleton in draw and disposed in dispose.
     */
    private ParticleEffect fireEffect;

    public FireManScene() {
        detached = true;
        skeletonRenderer = new SkeletonRenderer();
        // Reads the shared skeleton and skeletonData, so these must already be loaded, for example
        // by loadSadManSkeleton. The skeleton must contain a "fire" bone, or fireBone is null and
        // the light setup below throws.
        stateData = new AnimationStateData(RiftGame.getInstance().gameScreen.skeletonData);
        animState = new AnimationState(stateData);
        ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope");
        // Track 0 loops rope4 as the base pose. Drag, drop and fling use tracks 2 and 4, so their
        // clips play on top of it.
        animState.setAnimation(0, "rope4", true);
        rope9Animation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope9");
        rope10Animation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope10");
        fireBone = RiftGame.getInstance().gameScreen.skeleton.getBone("fire");
        Color color = new Color(1.0f, 0.5f, 0.13f, 0.85f);
        // The light starts with 10 rays and a reach of 200 scaled units, and act then moves that
        // reach around 230.
        fireLight = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 10, color, 200.0f * GameConfig.getScale(), fireBone.getWorldX(), fireBone.getWorldY());
        fireLight.setSoft(false);
        fireLight.setXray(true);
        buildSegments();
        addAnimListener();
        RiftGame.getInstance().gameScreen.manBone.setFlipX(true);
        fireEffect = new ParticleEffect();
        // Loads the effect definition and looks for its images in the particle/fire directory.
        fireEffect.load(Gdx.files.internal("particle/fire/fire_sparkles"), Gdx.files.internal("particle/fire"));
        fireEffect.start();
        fireEffect.setPosition(fireBone.getWorldX(), fireBone.getWorldY());
        // The idle task first runs after 3 seconds and then repeats every 3 seconds.
        idleTimer.scheduleTask(idleTask, 3, 3);
    }

    /**
     * Zeroing the X scale flattens the pix bone and everything attached to it. A skeleton without
     * that bone is left as it is.
     */
    public static void hidePix() {
        Bone pix = RiftGame.getInstance().gameScreen.skeleton.getBone("pix");
        if (pix != null) {
            pix.setScaleX(0);
        }
    }

    /**
     * Replaces the game screen's atlas, skeleton data, skeleton and cached bones with the sad-man
     * assets, and disposes the old atlas first so its textures are released. A bone missing from
     * the file leaves its field null. This must run before a FireManScene is constructed.
     */
    public static void loadSadManSkeleton() {
        if (RiftGame.getInstance().gameScreen.atlas != null) RiftGame.getInstance().gameScreen.atlas.dispose();
        RiftGame.getInstance().gameScreen.atlas = new TextureAtlas(Gdx.files.internal("sad_man/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(RiftGame.getInstance().gameScreen.atlas);
        json.setScale(GameConfig.getSkeletonScale());
        RiftGame.getInstance().gameScreen.skeletonData = json.readSkeletonData(Gdx.files.internal("sad_man/skeleton.skel"));
        RiftGame.getInstance().gameScreen.skeleton = new Skeleton(RiftGame.getInstance().gameScreen.skeletonData);
        RiftGame.getInstance().gameScreen.manBone = RiftGame.getInstance().gameScreen.skeleton.getBone("man_bone");
        RiftGame.getInstance().gameScreen.ropeBone = RiftGame.getInstance().gameScreen.skeleton.getBone("rope_bone");
        RiftGame.getInstance().gameScreen.manBoneData = RiftGame.getInstance().gameScreen.skeletonData.findBone("man_bone");
        RiftGame.getInstance().gameScreen.handBone = RiftGame.getInstance().gameScreen.skeleton.getBone("bone_hand");
        RiftGame.getInstance().gameScreen.backpackBone = RiftGame.getInstance().gameScreen.skeleton.getBone("backpack");
    }

    /**
     * Flattens helmet_off so that only the regular helmet shows; swapHelmet does the opposite.
     */
    public static void hideHelmetOff() {
        Bone bone = RiftGame.getInstance().gameScreen.skeleton.getBone("helmet_off");
        if (bone != null) bone.setScaleX(0);
    }

    /**
     * Flattens helmet and restores helmet_off to X scale 1. Either bone may be missing, and a
     * missing bone is skipped.
     */
    public static void swapHelmet() {
        Bone bone = RiftGame.getInstance().gameScreen.skeleton.getBone("helmet");
        if (bone != null) bone.setScaleX(0);
        Bone off = RiftGame.getInstance().gameScreen.skeleton.getBone("helmet_off");
        if (off != null) off.setScaleX(1);
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        // Flicker the fire light by randomly nudging its reach up or down
        int sign = fireLight.getDistance() > 230.0f * GameConfig.getScale() ? -1 : 1;
        // Example at scale 1: a reach of 240 is above 230, so it drops by 0 to 29, and a reach of
        // 200 grows by 0 to 29, so the reach stays close to 230. The scale must be at least 1/30,
        // because nextInt of 0 throws.
        int step = new Random().nextInt((int) (30.0f * GameConfig.getScale()));
        fireLight.setDistance(fireLight.getDistance() + sign * step);
        // The light sits 20 scaled units above the bone and the particle effect 50 above it. The
        // effect is updated before it is moved, so particles emitted this frame use the previous
        // position.
        fireLight.setPosition(fireBone.getWorldX(), fireBone.getWorldY() + 20.0f * GameConfig.getScale());
        fireEffect.update(delta);
        fireEffect.setPosition(fireBone.getWorldX(), fireBone.getWorldY() + 50.0f * GameConfig.getScale());
    }

    @Override
    public final void onDragStart() {

            // Does something only while the rope is inactive. If the rope is held, rope is queued
            // once on track 2 after whatever is playing there, with ropeStarted as the guard. If
            // not, rope replaces track 2 at once and the guard is reset, so the next hold queues
            // it again.
            if (!active) {

                if (held) {
                    if (!ropeStarted) {
                        animState.addAnimation(2, "rope", false, 0);
                        ropeStarted = true;
                    }
                } else {
                    animState.setAnimation(2, "rope", false);
                    ropeStarted = false;
                }
            }
    }

    @Override
    public final void dispose() {
        // Releases the light and the particle resources before the base class cleans up.
        fireLight.remove();
        fireEffect.dispose();
        super.dispose();
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The particles are drawn first, so the skeleton that the base class draws covers them.
        fireEffect.draw(batch);
        super.draw(batch, parentAlpha);
    }

    @Override
    protected final void addAnimListener() {
        // Called from the constructor after buildSegments. The listener receives this actor so its
        // callbacks can act on it.
        animState.addListener(new FireRopeListener(this));
    }

    @Override
    public final void onDragEnd() {
        // An active rope is stopped through onFling first. After that, rope9 is stretched to the
        // burst length and rope10 is queued after it on track 4.
        if (active) onFling();
        if (rope9Animation != null) {
            // setDuration changes the Animation object that the skeleton data shares, so anything
            // else that plays rope9 from that data also gets the new length.
            rope9Animation.setDuration(GameConfig.burstSeconds);
            animState.setAnimation(4, rope9Animation, false);
            animState.addAnimation(4, rope10Animation, false, 0);
        }

        // Moves down by getBurstDistance over burstSeconds. Without a boy rope, the world group scrolls
        // by the same amount in step with it.
        addAction(Actions.moveBy(0, -GameConfig.getBurstDistance(), GameConfig.burstSeconds));
        duration = GameConfig.burstSeconds;
        // With a boy rope attached, the boy rope runs its own drag end and every game.RopeActor
        // child climbs, and the level group is not ticked here.
        if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
            ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).onDragEnd();
            for (Actor child : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                if (child instanceof game.RopeActor) ((game.RopeActor) child).climb();
            }
        } else {
            SoundEffects.playTimeSpeed();
            RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getBurstDistance());
        }

        // Timer.schedule runs UpdateDurationTask once, after burstSeconds.
        Timer.schedule(new UpdateDurationTask(this), GameConfig.burstSeconds);
    }

    @Override
    public final void onFling() {
        // With a boy rope attached, every game.RopeActor is released. Otherwise only an active rope is
        // stopped: its repeating timer, its own actions and the world group's pending moves are
        // cleared before rope10 plays on track 4.
        if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
            super.onFling();
            for (Actor child : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                if (child instanceof game.RopeActor) ((game.RopeActor) child).release();
            }
        } else {
            // releasing is cleared on this path even when the rope is inactive, which undoes the
            // flag that beginDrop sets.
            releasing = false;
            if (active) {
                if (ropeTimer != null) {
                    ropeTimer.stop();
                    ropeTimer.clear();
                }
                // Once the burst is cancelled, duration goes back to the full length of the rope
                // animation.
                duration = ropeAnimation.getDuration();
                clearActions();
                RiftGame.getInstance().gameScreen.levelGroup.clearActions();
                animState.setAnimation(4, rope10Animation, false);
                active = false;
            }
        }
    }


    @Override
    protected final void positionChanged() {
        super.positionChanged();
        // Recomputes bone world transforms whenever the actor moves, so the bone world coordinates
        // that act reads match the latest pose.
        RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
    }

    @Override
    protected final void beginDrop() {

            // With a boy rope attached and this rope active, the base drop runs and then every
            // game.RopeActor child drops as well.
            if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
                super.beginDrop();
                if (active) {

                    for (Actor child : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                        if (child instanceof game.RopeActor) {
                            ((game.RopeActor) child).drop();
                        }
                    }
                }
            } else {
                if (active) {
                    // Without a boy rope, this sets releasing, clears track 2, and plays rope9
                    // stretched to 25 seconds on track 4. The actor moves down by baseOffset over
                    // 1 second while the level group ticks by the same baseOffset.
                    releasing = true;
                    clearActions();
                    animState.clearTrack(2);
                    rope9Animation.setDuration(25);
                    animState.setAnimation(4, rope9Animation, false);
                    addAction(Actions.moveBy(0, -baseOffset, 1));
                    duration = 1;
                    RiftGame.getInstance().gameScreen.levelGroup.tick(baseOffset);
                    // ropeTimer is used here with no null check, so it must exist whenever the
                    // rope is active on this path. After the restart, ropeTask runs after 1 second
                    // and then every second.
                    ropeTimer.stop();
                    ropeTimer.clear();
                    ropeTimer.scheduleTask(ropeTask, 1, 1);
                    ropeTimer.start();
                }
            }

    }

    @Override
    protected final void finishDrop() {
        if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
            super.finishDrop();
            for (Actor child : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                if (child instanceof game.RopeActor) {
                    game.RopeActor rope = (game.RopeActor) child;
                    // Keep each item between 400 and 550 scaled units above the drag target
                    float diff = 0;
                    // Example at scale 1 with the main character at y 100: a rope at 700 is 50
                    // above the 650 ceiling, so diff is 50 and the rope moves down baseOffset plus
                    // 50. A rope at 450 is 50 below the 500 floor, so diff is -50 and it moves
                    // down baseOffset minus 50. The ceiling applies only while the main character
                    // is active, and the floor is checked second, so the floor wins when both
                    // hold.
                    if (RiftGame.getInstance().gameScreen.mainCharacter.isActive() && RiftGame.getInstance().gameScreen.mainCharacter.getY() + 550.0f * GameConfig.getScale() < rope.getY()) {
                        diff = rope.getY() - RiftGame.getInstance().gameScreen.mainCharacter.getY() - 550.0f * GameConfig.getScale();
                    }
                    if (RiftGame.getInstance().gameScreen.mainCharacter.getY() + 400.0f * GameConfig.getScale() > rope.getY()) {
                        diff = rope.getY() - RiftGame.getInstance().gameScreen.mainCharacter.getY() - 400.0f * GameConfig.getScale();
                    }
                    rope.addAction(Actions.moveBy(0, -baseOffset - diff, 1));
                }
            }
        } else {
            // Without a boy rope, the actor drops by baseOffset over one second and the level
            // group is ticked by the same amount.
            addAction(Actions.moveBy(0, -baseOffset, 1));
            duration = 1;
            RiftGame.getInstance().gameScreen.levelGroup.tick(baseOffset);
        }
    }
}
