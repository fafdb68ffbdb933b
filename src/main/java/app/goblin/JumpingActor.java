/*
 * Drives a goblin that starts at the height of a platform four steps before the player's, hops
 * between platforms, steals coins on contact and is beaten by taps. Jumping is a loop through
 * three pieces. applyFacing flips the troll bone and restarts the jump animation. The start
 * callback adds the matching move toward the platform the Checkpoint level group returns. The end
 * callback waits 0.1 s, flips movingRight and calls applyFacing again. Touching the player, exit
 * or pausing sets idle and sends the goblin out of view, and idle stops taps, collisions and
 * further jumps alike.
 */
package app.goblin;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import app.audio.SoundEffects;
import app.core.GameConfig;
import app.core.Hitbox;
import app.rope.ManActor;

import game.Checkpoint;

import calbebex.rift.RiftGame;

public final class JumpingActor extends SkeletonActor {
    /**
     * Plays while the goblin drops away after reaching the player.
     */
    private Animation goldAnim;
    private BoneData trollBoneData;

    Animation jumpAnim;

    /**
     * Platform the goblin is jumping toward; appear seeds it, and each jump start passes it in and
     * stores the returned platform.
     */
    Hitbox target;

    /**
     * Sets both the facing and the sign of the horizontal jump; appear chooses it and each jump
     * end flips it.
     */
    boolean movingRight = false;
    private Animation flyAnim;
    /**
     * Jumps run on track 0 and taps on track 1, so an attack never replaces the jump animation
     * whose start and end callbacks drive movement.
     */
    private int jumpTrack = 0;
    int attackTrack = 1;

    public JumpingActor() {
        // hitsPerPart is static, so this halves hit counts for every SkeletonActor subclass, not only
        // this one.
        hitsPerPart = 2;
        armorState = pickArmorState();

        renderer = new SkeletonRenderer();
        loadAssets();

        setupAnimations();

        // Starts off screen with idle set, so it ignores touches and collisions until reset
        // clears the flag and calls appear.
        setPosition(-500f, -500f);

        recoverDuration = ((ManActor) RiftGame.getInstance().gameScreen.mainCharacter).getRecoverDuration();
        idle = true;

        addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!idle) {
                    hits++;
                    animState.setAnimation(attackTrack, attackAnim, false);
                    if (hits == armorState.getHitsToBeat()) {
                        JumpingActor.this.exit();
                    } else {
                        SoundEffects.playTrolHit();
                        launchPart();
                    }
                }
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
    }

    /**
     * Every jump begins here: restarting jumpAnim fires the start callback, which adds the move in
     * the direction movingRight gives.
     */
    final void applyFacing() {
        if (movingRight) {
            trollBone.setFlipX(false);
        } else {
            trollBone.setFlipX(true);
        }
        animState.setAnimation(jumpTrack, jumpAnim, false);
    }

    Rectangle playerRect = new Rectangle();
    Rectangle selfRect = new Rectangle();

    @Override
    public final void act(float delta) {
        // After super.act has run actions, the pause check, the animation and the armor parts, the
        // troll bone is placed again from the actor's position and the world transform updated.
        super.act(delta);

        positionChanged();

        if (idle || !isVisible()) return;
        float playerY = RiftGame.getInstance().gameScreen.mainCharacter.getY(), playerX = RiftGame.getInstance().gameScreen.mainCharacter.getX();
        // Player box is 250 by 50 scaled units from its position, goblin box 200 by 250. With
        // scale 1, a goblin at (100, 0) and a player at (250, 200) overlap, as 250 < 300 and 200 <
        // 250.
        playerRect.set(playerX, playerY, 250 * GameConfig.getScale(), 50 * GameConfig.getScale());
        selfRect.set(getX(), getY(), 200f * GameConfig.getScale(), 250f * GameConfig.getScale());

        if (playerRect.overlaps(selfRect) || selfRect.overlaps(playerRect)) {

            if (!idle) {
                // Setting idle first makes later frames return early, so a contact is counted
                // once.
                idle = true;
                clearActions();
                animState.clearTracks();
                animState.setAnimation(jumpTrack, goldAnim, false);

                // Drops to the centre X and Y -1000 over twice the gold animation's length with
                // pow2 easing, then hides and returns to the setup pose for the next appear.
                addAction(Actions.sequence(Actions.moveTo(GameConfig.getBaseWidth() / 2f, -1000f, goldAnim.getDuration() * 2f, Interpolation.pow2),
                        new RunnableAction() {
                            @Override
                            public void run() {
                                setVisible(false);
                                skeleton.setToSetupPose();
                            }
                        }));
            }
            SoundEffects.playBadguyMisc();
            RiftGame.getInstance().gameScreen.loseCoins();
            ((ManActor) RiftGame.getInstance().gameScreen.mainCharacter).playGoldOff();
        }
    }

    /**
     * Empty: this goblin has no timer, and its moves are actions that act runs.
     */
    @Override
    public final void pause() {

    }

    @Override
    public final void resume() {

    }

    @Override
    protected final void loadAssets() {
        // Loads the jumping goblin at baseScale plus 0.1 scaled, so with scale 1 the skeleton
        // scale is 0.5 against the base 0.4.
        atlas = new TextureAtlas(Gdx.files.internal("jumping_goblin/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(baseScale + 0.1f * GameConfig.getScale());
        skeletonData = json.readSkeletonData(Gdx.files.internal("jumping_goblin/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);

        trollBone = skeleton.getBone("bone_troll");
        trollBoneData = skeletonData.findBone("bone_troll");
        maskBone = skeleton.getBone("mask");
        armorBone = skeleton.getBone("armor");
        armorHandLBone = skeleton.getBone("armor_hand_L");
        armorHandRBone = skeleton.getBone("armor_hand_R");
        armorFootLBone = skeleton.getBone("armor_foot_L");
        armorFootRBone = skeleton.getBone("armor_foot_R");

        maskActor = new Actor();
        armorActor = new Actor();
        handsActor = new Actor();
        feetActor = new Actor();

        // Bounds, and so the tap area, use baseScale rather than the larger skeleton scale, less
        // 50 scaled units in width.
        setBounds(0, 0, skeletonData.getWidth() * baseScale - 50f * GameConfig.getScale(), skeletonData.getHeight() * baseScale);
    }

    @Override
    protected final void setupAnimations() {
        AnimationStateData data = new AnimationStateData(skeletonData);
        animState = new AnimationState(data);

        attackAnim = skeletonData.findAnimation("Jamp_attack");
        goldAnim = skeletonData.findAnimation("Jamp_gold");
        jumpAnim = skeletonData.findAnimation("Jamp");
        flyAnim = skeletonData.findAnimation("fly");

        animState.addListener(new AnimationStateListener() {
            public void start(int trackIndex) {
                if (animState.getCurrent(trackIndex).getAnimation().equals(jumpAnim)) {
                    // Here movingRight moves toward positive X. appear sets movingRight when the
                    // start is on the left half, so the goblin always jumps toward the screen
                    // centre.
                    float signum = movingRight ? 1 : -1;
                    float deltaY = -320 * GameConfig.getScale();
                    // The current target goes in and the returned hitbox becomes the next target,
                    // so each jump advances it once.
                    Hitbox nextPlatform = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).nextPlatformAndPlace(target);
                    // A next platform with positive topY sets the landing height: topY 400
                    // from Y 600 is a move of -200. Otherwise the goblin drops 320 scaled units.
                    if (nextPlatform.topY > 0) {
                        deltaY = nextPlatform.topY - getY();
                    }
                    // The horizontal step is 300 scaled units and the move lasts one jump
                    // animation, with pow2 easing.
                    addAction(Actions.moveBy(signum * 300 * GameConfig.getScale(), deltaY, jumpAnim.getDuration(), Interpolation.pow2));
                    target = nextPlatform;
                }
            }

            public void end(int trackIndex) {
                // After a 0.1 s wait the direction flips and applyFacing starts the next jump,
                // which keeps the loop going.
                if (animState.getCurrent(trackIndex).getAnimation().equals(jumpAnim)) {
                    addAction(Actions.delay(0.1f, new RunnableAction() {
                        @Override
                        public void run() {
                            // The loop ends once the goblin is below minus the base height, idle
                            // or hidden; the idle check also drops a turn queued just before a
                            // contact or exit.
                            if (getY() < -GameConfig.getBaseHeight() || idle || !isVisible()) return;
                            movingRight = !movingRight;
                            applyFacing();
                        }
                    }));
                }
            }

            public void event(Event event) {
            }

            public void complete(int trackIndex, int loopCount) {
            }
        });
    }

    @Override
    protected final void exit() {
        if (idle) return;

        // While paused or in the level selector, a goblin more than 50 scaled units above the base
        // height is hidden at once, with no sound or fall.
        if ((RiftGame.getInstance().gameScreen.state.isPaused() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) &&
                getY() > GameConfig.getBaseHeight() + 50 * GameConfig.getScale()) {
            idle = true;
            clearActions();
            setVisible(false);
            skeleton.setToSetupPose();
            return;
        }

        SoundEffects.playTrolDead();
        // idle is set before anything else, so repeated exit calls from SkeletonActor.act return
        // early.
        idle = true;
        clearActions();
        animState.setAnimation(jumpTrack, flyAnim, false);
        animState.addAnimation(jumpTrack, flyAnim, false, 0f);
        // Falls to the centre X and Y -1500 over 2 s, then hides and goes back to the setup pose.
        addAction(Actions.sequence(Actions.moveTo(GameConfig.getBaseWidth() / 2f, -1500f, 2f, Interpolation.pow2),
                new RunnableAction() {
                    @Override
                    public void run() {
                        setVisible(false);
                        skeleton.setToSetupPose();
                    }
                }));
    }

    @Override
    protected final void appear() {
        // Start X comes from the player's current platform. On the right half the goblin starts at
        // the platform's X heading left; otherwise it starts 100 scaled units short of the right
        // end heading right. With scale 1, a platform at X 100 and 300 wide gives X 300.
        Hitbox currentPlatform = ((ManActor) RiftGame.getInstance().gameScreen.mainCharacter).getPlatform();

        Vector2 platformPos = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition(currentPlatform);
        Vector2 platformStart = new Vector2();
        if (platformPos.x > GameConfig.getBaseWidth() / 2f) {
            movingRight = false;
            platformStart.x = platformPos.x;
        } else {
            movingRight = true;
            platformStart.x = platformPos.x + currentPlatform.getWidth() - 100f * GameConfig.getScale();
        }
        platformStart.y = platformPos.y;

        // One call plus three in the loop step four times through previousPlatformData; that
        // platform gives the start height and is the first target the jump start callback uses.
        target = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).previousPlatformData(currentPlatform);
        for (int i = 0; i < 3; i++) {
            target = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).previousPlatformData(target);
        }

        Vector2 startPlatformPos = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition(target);
        // A platform Y of zero or less falls back to 1280 scaled units above the player's
        // platform.
        if (startPlatformPos.y > 0) {
            setPosition(platformStart.x, startPlatformPos.y);
        } else {
            setPosition(platformStart.x, platformStart.y + 1280f * GameConfig.getScale());
        }
        // Runs while still hidden, so actions and the troll bone update but the collision test is
        // skipped.
        act(0.01f);
        setVisible(true);
        SoundEffects.playTrolCome();
        // Starts the first jump; every later one comes from the end callback.
        applyFacing();
    }

    float recoverDuration;

    @Override
    public final void positionChanged() {
        // The troll bone is offset 80 scaled units up here, against 50 in the base class.
        trollBone.setPosition(getX() + 50 * GameConfig.getScale(), getY() + 80 * GameConfig.getScale());
        skeleton.updateWorldTransform();
    }
}
