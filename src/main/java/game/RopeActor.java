/*
 * Shows the old man hanging on a rope as a Spine skeleton and moves the actor as the rope clips
 * play. Drop track 1 loops rope4 from construction, track 2 takes random idle clips, track 3 plays
 * single steps, and track 4 plays climbs, drops and releases. A listener keeps attached and
 * dropping in step with those clips and adds moveBy actions when they start or end.
 * positionChanged keeps the hand on the rope by finding the two rope bones around the hand's
 * height and shifting the man bone sideways. dispose stops the timer, frees the atlas and removes
 * the actor.
 */
package game;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import app.core.GameConfig;
import app.rope.AnimatedActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

import java.util.ArrayList;
import java.util.Random;

public final class RopeActor extends Actor implements Disposable {

    final int layers = 3;
    /**
     * Set by drop and cleared by release, climb or the listener. While it is set, playRopeAnim and
     * the rope step's move are skipped.
     */
    protected boolean dropping;
    /**
     * True while a step or ropeEnd clip holds the man on the rope; idleTask plays nothing while it
     * is set.
     */
    boolean attached;

    final String ropeAnim = "rope";
    final String rope2Anim = "rope2";
    final String rope3Anim = "rope3";
    final String rope4Anim = "rope4";
    final String rope5Anim = "rope5";
    final String rope9Anim = "rope9";
    final String rope10Anim = "rope10";

    /**
     * Three chains of 14 bones each, one per rope part, filled by buildSegments.
     */
    private ArrayList<Bone> segmentsA;
    private ArrayList<Bone> segmentsB;
    private ArrayList<Bone> segmentsC;

    protected Random random = new Random();
    Timer timer = new Timer();

    /**
     * Equal-odds pool for the alternate track.
     */
    volatile String[] idleAnims = {rope2Anim, rope3Anim, rope5Anim};
    int ropeTrack = 3;
    int ropeTrackAlt = 2;
    int dropTrack = 1;
    int releaseTrack = 4;

    private final SkeletonRenderer renderer;
    private TextureAtlas atlas;
    public SkeletonData skeletonData;
    public Skeleton skeleton;

    /**
     * positionChanged moves it to the actor's position, then shifts it sideways to meet the rope.
     */
    Bone manBone;
    /**
     * The setup data is moved too, so a reset to the setup pose keeps the same spot.
     */
    private BoneData manBoneData;
    /**
     * Its world position decides where the rope is grabbed, so it is read only after
     * updateWorldTransform.
     */
    private Bone handBone;

    Animation ropeAnimation;

    AnimationState animState;
    /**
     * rope9, played by climb and drop, both of which change its duration in place.
     */
    protected Animation ropeEnd;
    /**
     * rope10, queued after ropeEnd in climb and played on its own by release.
     */
    Animation releaseAnimation;

    public RopeActor() {
        renderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("old_man_on_rope/skeleton.atlas"));
        SkeletonJson skeletonLoader = new SkeletonJson(atlas);
        skeletonLoader.setScale(.4f * GameConfig.getScale());
        skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("old_man_on_rope/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);
        manBone = skeleton.getBone("man_bone");
        manBoneData = skeletonData.findBone("man_bone");
        handBone = skeleton.getBone("bone_hand");
        ropeAnimation = skeletonData.findAnimation(ropeAnim);
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        animState = new AnimationState(stateData);
        AnimationStateListener listener = new AnimationStateListener() {
            @Override
            public void event(Event event) {

            }

            @Override
            public void complete(int trackIndex, int loopCount) {

            }

            @Override
            public void end(int trackIndex) {
                // A finished step lets go of the rope.
                if (animState.getCurrent(trackIndex).getAnimation().getName().equals(ropeAnim)) {
                    attached = false;
                } else {
                    if (animState.getCurrent(trackIndex).getAnimation().equals(ropeEnd)) {
                        // A drop that finishes its ropeEnd clip sinks a further 20 scaled units
                        // over rope10's duration. It then returns so the release check below is
                        // skipped.
                        if (dropping) {

                            addAction(Actions.moveBy(0, -20f * GameConfig.getScale(), releaseAnimation.getDuration(), Interpolation.swingOut));

                            attached = false;
                            dropping = false;
                            return;
                        }
                        attached = false;
                    }
                    // The end of the release clip clears dropping.
                    if (animState.getCurrent(trackIndex).getAnimation().equals(releaseAnimation)) {
                        dropping = false;
                    }
                }
            }

            @Override
            public void start(int trackIndex) {
                // Identity comparison: ropeEnd is the rope9 instance found in the constructor.
                if (animState.getCurrent(trackIndex).getAnimation().equals(ropeEnd)) {
                    attached = true;
                }
                if (animState.getCurrent(trackIndex).getAnimation().getName().equals(ropeAnim) && !dropping) {
                    // Moves one step down, scaled by both GameConfig and the game's scale field,
                    // eased over the rope clip's length.
                    addAction(Actions.moveBy(0, -GameConfig.getStepDistance() * RiftGame.getInstance().scale, ropeAnimation.getDuration(), Interpolation.swingOut));
                    attached = true;

                    // Keeps the rope within a band above an active main character, and the two
                    // checks cannot both hold. Example at scale 1 with the actor at y 1000:
                    // character y 450 adds 20 down and character y 700 adds 20 up, each as a move
                    // with no duration.
                    if (RiftGame.getInstance().gameScreen.mainCharacter.isActive()
                            && RiftGame.getInstance().gameScreen.mainCharacter.getY() +  (500f * GameConfig.getScale()) < getY()) {
                        addAction(Actions.moveBy(0, -20f * GameConfig.getScale()));
                    }
                    if (RiftGame.getInstance().gameScreen.mainCharacter.isActive()
                            && RiftGame.getInstance().gameScreen.mainCharacter.getY() +  (400f * GameConfig.getScale()) > getY()) {
                        addAction(Actions.moveBy(0, 20f * GameConfig.getScale()));
                    }
                }
            }
        };
        animState.addListener(listener);
        // Assigned after the listener is built, which is fine because the listener reads them only
        // when clips start or end.
        ropeEnd = skeletonData.findAnimation(rope9Anim);
        releaseAnimation = skeletonData.findAnimation(rope10Anim);
        // Must run before the first positionChanged, which walks these lists.
        buildSegments();

        // The task only runs while detached; otherwise it keeps its 3 s repeat and does nothing.
        // The duration comes from gameScreen.skeletonData, not from this actor's data.
        idleTask = new Timer.Task() {
            @Override
            public void run() {
                if (!attached) {
                    timer.stop();
                    String anim = idleAnims[random.nextInt(idleAnims.length)];
                    animState.setAnimation(ropeTrackAlt, anim, false);
                    timer.clear();
                    timer.scheduleTask(idleTask, RiftGame.getInstance().gameScreen.skeletonData.findAnimation(anim).getDuration() + randomDelay(), randomDelay());
                    timer.start();
                }
            }
        };

        // idleTask reads the timer field when it runs, so it uses this instance. The field's own
        // timer leaves the timer thread first.
        timer.stop();
        timer = new Timer();
        // First run after 3 s, then every 3 s until the task reschedules itself.
        timer.scheduleTask(idleTask, 3, 3);
        // rope4 loops on the drop track from the start.
        animState.setAnimation(dropTrack, rope4Anim, true);
    }

    private void addSegment(ArrayList<Bone> list, String boneName) {
        // getBone returns null for a missing name, and the null is still added; covers tests the
        // first and last entries for it.
        list.add(skeleton.getBone(boneName));
    }

    /**
     * Needs the first bone's getWorldY() above handY and the last bone null or below it. Equal values
     * return false.
     */
    private static boolean covers(ArrayList<Bone> segments, float handY) {
        if (segments.get(0) == null) return false;
        if (segments.get(0).getWorldY() < handY) return false;
        return segments.get(0).getWorldY() > handY && (segments.get(segments.size() - 1) == null || segments.get(segments.size() -1).getWorldY() < handY);
    }

    /**
     * Returns the midpoint of the getWorldX() values of the first adjacent pair whose getWorldY() values straddle
     * handY, or -1 if none does. Example: world X 10 and 30 give 20.
     */
    private static float segmentMidpoint(ArrayList<Bone> segments, float handY) {
        for (int i = 0; i < segments.size() - 1; i++) {
            if (segments.get(i).getWorldY() > handY && segments.get(i + 1).getWorldY() < handY) {
                // Either branch yields the same midpoint. The smaller x is used as the base, so
                // the added half is never negative.
                if (segments.get(i).getWorldX() > segments.get(i + 1).getWorldX()) {
                    return segments.get(i + 1).getWorldX() + ((segments.get(i).getWorldX() - segments.get(i + 1).getWorldX()) / 2);
                } else {
                    return segments.get(i).getWorldX() + ((segments.get(i + 1).getWorldX() - segments.get(i).getWorldX()) / 2);
                }
            }
        }
        return -1;
    }

    /**
     * A holds rope_bone, R_1 to R_12 and rope_fin, while B holds R_13 to R_24 and C holds R_25 to
     * R_36, each with its own ends. segmentMidpoint looks for an entry above the hand followed by
     * one below, so a pair is found only where a list runs downward in world Y.
     */
    private void buildSegments() {
        segmentsA = new ArrayList<>();
        segmentsB = new ArrayList<>();
        segmentsC = new ArrayList<>();

        addSegment(segmentsA, "rope_bone");
        for (int u = 1; u < 13; u ++) {
            addSegment(segmentsA, "R_" + u);
        }
        addSegment(segmentsA, "rope_fin");

        addSegment(segmentsB, "rope_bone_2");
        for (int u = 13; u < 25; u ++) {
            addSegment(segmentsB, "R_" + u);
        }
        addSegment(segmentsB, "rope_2_fin");

        addSegment(segmentsC, "rope_bone_3");
        for (int u = 25; u < 37; u ++) {
            addSegment(segmentsC, "R_" + u);
        }
        addSegment(segmentsC, "rope_3_fin");
    }

    Timer.Task idleTask;

    /**
     * Returns 1, 2 or 3 seconds.
     */
    final int randomDelay() {
        return random.nextInt(3) + 1;
    }

    public void playRopeAnim() {
        // Steps are ignored while dropping; when a step does play, the start listener adds the
        // move.
        if (!dropping) {
            animState.setAnimation(ropeTrack, ropeAnimation, false);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        animState.apply(skeleton);
        animState.update(delta);
    }

    public void release() {
        // Cancels pending moves, such as a drop in progress, before the release clip plays.
        clearActions();
        animState.setAnimation(releaseTrack, releaseAnimation, false);
        dropping = false;
    }

    public void climb() {
        dropping = false;
        if (ropeEnd != null) {
            // Changes the shared rope9 animation so the clip lasts one burst; drop later sets it
            // to 25 s.
            ropeEnd.setDuration(GameConfig.burstSeconds);
            animState.setAnimation(releaseTrack, ropeEnd, false);
            // Queued with delay 0, so rope10 follows straight after ropeEnd on the same track.
            animState.addAnimation(releaseTrack, releaseAnimation, false, 0f);
        }
        // Moves down by one burst less three quarters of a step. Example: burst 400 and step 200
        // give a move of 250 down.
        addAction(Actions.moveBy(0,-GameConfig.getBurstDistance() + (GameConfig.getStepDistance() * 3f / 4f), GameConfig.burstSeconds));
    }

    public void drop() {
        float offset = 0;
        // offset is positive when the rope is more than 550 scaled units above the character and
        // negative when it is less than 400 above. Example at scale 1 with the character at y 0:
        // actor y 700 gives 150 and actor y 300 gives -100, so the fall is baseOffset + 150 or
        // baseOffset - 100.
        if (RiftGame.getInstance().gameScreen.mainCharacter.getY() +  (550f * GameConfig.getScale()) < getY()) {
            offset = getY() - RiftGame.getInstance().gameScreen.mainCharacter.getY() -  (550f * GameConfig.getScale());
        }
        if (RiftGame.getInstance().gameScreen.mainCharacter.getY() +  (400f * GameConfig.getScale()) > getY()) {
            offset = getY() - RiftGame.getInstance().gameScreen.mainCharacter.getY() -  (400f * GameConfig.getScale());
        }
        dropping = true;
        // A 25 s rope9 keeps the release track busy through the fall; its end then triggers the
        // extra sink in the listener.
        ropeEnd.setDuration(25);
        animState.setAnimation(releaseTrack, ropeEnd, false);
        addAction(Actions.moveBy(0, -AnimatedActor.baseOffset - offset, 1f));
    }

    @Override
    public void dispose() {
        // An active character caught mid-drop is released first, so the release clip starts and
        // dropping is cleared.
        if (dropping && RiftGame.getInstance().gameScreen.mainCharacter.isActive()) {
            release();
        }
        timer.stop();
        timer.clear();
        atlas.dispose();
        // Detaches the actor from its parent once its resources are freed.
        remove();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Requires a PolygonSpriteBatch, or the cast throws.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    protected void positionChanged() {

        // Bones are set and skeleton.updateWorldTransform() is called before handBone is read.
        manBone.setX(getX());
        manBone.setY(getY());
        manBoneData.setPosition(getX(), getY());
        skeleton.updateWorldTransform();

        float ropeX = -1;

        // Find the rope segment pair around the hand and shift the man so the hand sits between them.
        if (covers(segmentsA, handBone.getWorldY())) {
            // The first chain that covers the hand's height wins, checked in the order A, B, C.
            ropeX = segmentMidpoint(segmentsA, handBone.getWorldY());
        } else if (covers(segmentsB, handBone.getWorldY())) {
            ropeX = segmentMidpoint(segmentsB, handBone.getWorldY());
        } else if (covers(segmentsC, handBone.getWorldY())) {
            ropeX = segmentMidpoint(segmentsC, handBone.getWorldY());
        }

        // Any result at or below 0 is ignored, not only the -1 for no match. Example: hand world X 120
        // and midpoint 100 put manBone at getX() - 20.
        if (ropeX > 0) {

            float delta = handBone.getWorldX() - ropeX;

            // delta is positive when the hand is to the right of the rope, which moves the man
            // left.
            manBone.setX(getX() - delta);
        }
    }
}
