/*
 * Runs a bat enemy actor that flies in from above the screen, wanders to random points, and after
 * a delay swoops onto the main character to take a share of the score before flying off. reset
 * starts each visit: it rolls a size, reloads that size's Spine skeleton, places the bat off
 * screen and schedules the strike on a Timer. act plays the skeleton animation and, once the bat
 * has sat on the player for 500 ms, takes the score and calls flee. Taps count hits, and reaching
 * the size's limit makes the bat tumble to the bottom and hide. The listener, the timer task, the
 * action callbacks and act share leaving and hitTime, and both exit paths set leaving, zero
 * hitTime and clear the timer.
 */
package app.goblin;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.GameConfig;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

import java.util.Random;

/**
 * A scene2d actor whose drawing and touch area come from a Spine skeleton that is replaced on
 * every reset.
 */
public final class Bat extends AnimatedActor {

    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    /**
     * Bone that is squashed while pressed and turned with the actor's rotation in positionChanged.
     */
    Bone mouseBone;
    /**
     * Handle of this bat's playing instance of the shared wing sound, used to stop only that
     * instance.
     */
    long soundId;
    Sound sound;
    Animation flyAnim;
    Animation kickAnim;
    Animation failAnim;
    Animation goldAnim;
    AnimationState animState;
    /**
     * Set once the bat is beaten or fleeing; it ends the wander chain, blocks further taps and
     * stops a pending strike from setting hitTime.
     */
    boolean leaving;
    /**
     * Zero means no strike is under way; otherwise the System.currentTimeMillis value when the bat
     * reached the player, read by act.
     */
    long hitTime;

    /**
     * Render scale for the skeleton, 0.4 of the game scale, also used for the bounds and the gold
     * image offset.
     */
    final float scale = GameConfig.getScale() * 0.4f;
    final int baseHits = 5;
    Timer timer;
    Random random;
    /**
     * Both tracks are 0, so kick, fail and gold each replace fly on the same track, and the queued
     * fly takes over after them.
     */
    int flyTrack = 0;
    int kickTrack = 0;
    int hits = 0;
    SkeletonRenderer renderer;
    BatSize size;
    Image goldImage;

    /**
     * Builds a hidden bat parked off the upper left; nothing moves until reset is called.
     */
    public Bat() {

        timer = new Timer();
        random = new Random();
        renderer = new SkeletonRenderer();

        // The size must exist before loadSkeleton, which chooses its asset folder by size, and
        // random must already be set for the roll.
        size = rollSize();

        loadSkeleton();
        goldImage = new Image(AssetLoader.manager.get("images/gems/gold_stone.png", Texture.class));
        goldImage.setScale(0.5f);
        goldImage.setVisible(false);
        setPosition(-300 * GameConfig.getScale(), GameConfig.getBaseHeight() + 300 * GameConfig.getScale());

        addListener(new InputListener() {

            // Returning true makes scene2d deliver the matching touchUp, which undoes the squash.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!leaving) {
                    // Squashes the mouse bone to 85 percent width as tap feedback until touchUp.
                    mouseBone.setScaleX(0.85f);
                    hits++;
                    // The fifth tap for every size, since BatSize sets hitsToBeat to 5.
                    if (hits == size.getHitsToBeat()) {
                        // The fail animation replaces the current one once, then the looping fly
                        // animation is queued after it.
                        animState.setAnimation(kickTrack, failAnim, false);
                        animState.addAnimation(flyTrack, flyAnim, true, 0);
                        // -1 is what a libGDX Sound returns when play fails, so there is no
                        // instance to stop.
                        if (sound != null && soundId != -1) {
                            sound.stop(soundId);
                        }
                        // Drops the wander and bob actions so they do not fight the fall.
                        clearActions();
                        leaving = true;
                        hitTime = 0;
                        // Cancels the scheduled strike so a beaten bat cannot dive at the player.
                        timer.stop();
                        timer.clear();
                        // Spins 180 degrees in 0.5 s while falling for 1 s to the horizontal
                        // middle, 300 scaled units below the bottom; the sequence waits for the
                        // longer move, then hides the bat.
                        addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(180f, 0.5f), Actions.moveTo(GameConfig.getBaseWidth() / 2f, -300 * GameConfig.getScale(), 1f)), new RunnableAction() {
                            public void run() {
                                clearActions();
                                setVisible(false);
                            }
                        }));
                        SoundEffects.playDam02();
                    } else {
                        // A tap that does not beat the bat plays the kick once and returns to the
                        // looping fly.
                        animState.setAnimation(kickTrack, kickAnim, false);
                        animState.addAnimation(flyTrack, flyAnim, true, 0);
                        SoundEffects.playPunchHit();
                    }

                }

                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                mouseBone.setScaleX(1f);
            }
        });

        setVisible(false);
    }

    /**
     * Chains random moves. Each move's callback calls wander again, and the chain stops once
     * leaving is set or a strike has begun (hitTime non-zero).
     */
    private void wander() {

        if (!leaving && hitTime == 0) {
            if (RiftGame.getInstance().gameScreen.state.isFinished() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) {
                flee();
            } else {
                // The target is on a grid of 100 scaled units: x = 10 + k*100 with k in 0..5, y =
                // 300 + j*100 with j in 0..6. At scale 1, k=3 and j=2 give (310, 500).
                addAction(Actions.sequence(Actions.moveTo(10 * GameConfig.getScale() + random.nextInt(6) * 100 * GameConfig.getScale(), 300 * GameConfig.getScale() + random.nextInt(7) * 100 * GameConfig.getScale(), 1.3f),
                        new RunnableAction() {
                            public void run() {
                                wander();
                            }
                        }));
            }
        }
    }

    /**
     * Sends the bat off the left edge at base height over 1 s, then stops its sound and hides it;
     * the same state reset as a beaten bat keeps a queued strike from running.
     */
    final void flee() {
        clearActions();
        leaving = true;
        hitTime = 0;
        timer.stop();
        timer.clear();
        addAction(Actions.sequence(Actions.moveTo(-300 * GameConfig.getScale(), GameConfig.getBaseHeight(), 1f), new RunnableAction() {
            public void run() {
                clearActions();
                if (sound != null && soundId != -1) {
                    sound.stop(soundId);
                }
                setVisible(false);
            }
        }));

    }

    private void loadSkeleton() {
        // Each respawn loads a fresh atlas, so the last one is released first.
        if (atlas != null) {
            atlas.dispose();
        }
        // Each size has its own atlas and skeleton file, and setScale makes attachments load at
        // the bat's render scale.
        switch (size) {
            case small:
                atlas = new TextureAtlas(Gdx.files.internal("small_bat/skeleton.atlas"));
                SkeletonJson json = new SkeletonJson(atlas);


                json.setScale(scale);
                skeletonData = json.readSkeletonData(Gdx.files.internal("small_bat/skeleton.skel"));
                skeleton = new Skeleton(skeletonData);
                break;
            case big:
                atlas = new TextureAtlas(Gdx.files.internal("big_bat/skeleton.atlas"));
                SkeletonJson json3 = new SkeletonJson(atlas);

                json3.setScale(scale);

                skeletonData = json3.readSkeletonData(Gdx.files.internal("big_bat/skeleton.skel"));
                skeleton = new Skeleton(skeletonData);
                break;
            case medium:

                atlas = new TextureAtlas(Gdx.files.internal("medium_bat/skeleton.atlas"));
                SkeletonJson json2 = new SkeletonJson(atlas);

                json2.setScale(scale);

                skeletonData = json2.readSkeletonData(Gdx.files.internal("medium_bat/skeleton.skel"));
                skeleton = new Skeleton(skeletonData);
                break;
        }

        // Bone and animations are looked up by name in the fresh skeleton, so every field tied to
        // the old skeleton is replaced together.
        mouseBone = skeleton.getBone("mouse");
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        animState = new AnimationState(stateData);

        flyAnim = skeletonData.findAnimation("fly");
        kickAnim = skeletonData.findAnimation("kick");
        goldAnim = skeletonData.findAnimation("gold");
        failAnim = skeletonData.findAnimation("fail");

        animState.setAnimation(flyTrack, flyAnim, true);
        // The bounds set the touch area and getWidth, which the strike uses to park the bat just
        // left of the character.
        setBounds(0, 0, skeletonData.getWidth() * scale, skeletonData.getHeight() * scale);
    }

    /**
     * Maps 0..99 to sizes. 0 to 49 (50 percent) gives small, 50 to 84 (35 percent) medium, and 85
     * to 99 (15 percent) big; for example, n = 70 gives medium.
     */
    private BatSize rollSize() {
        int n = random.nextInt(100);
        return n < 50? BatSize.small: n < 85? BatSize.medium: BatSize.big;
    }

    @Override
    public final void reset() {
        // Undoes the fail tumble even when the spawn below is skipped.
        setRotation(0f);
        // A new visit starts only while play is running: the game is not finished, the level
        // selector is hidden, the game is not paused and input is not locked. Otherwise only the
        // rotation is reset.
        if (!(RiftGame.getInstance().gameScreen.state.isFinished() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) && !(RiftGame.getInstance().gameScreen.state.isPaused() || RiftGame.getInstance().gameScreen.inputLocked)) {
            setVisible(true);
            clearActions();

            hits = 0;
            leaving = false;

            goldImage.setVisible(false);
            size = rollSize();
            loadSkeleton();


            // Starts 200 scaled units beyond the left or right edge, chosen at random, and 300
            // above base height.
            setPosition(random.nextBoolean() ? -200 * GameConfig.getScale() : GameConfig.getBaseWidth() + 200 * GameConfig.getScale(),
                    GameConfig.getBaseHeight() + 300 * GameConfig.getScale());
            // Clearing first leaves at most one strike task pending.
            timer.stop();
            timer.clear();
            // After 5 s, drops the wander actions and dives in 0.3 s to one bat width left of the
            // character. On arrival it sets hitTime unless the bat has left, which starts act's
            // 500 ms hold.
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    clearActions();

                    addAction(Actions.sequence(Actions.moveTo(RiftGame.getInstance().gameScreen.mainCharacter.getX() - getWidth(), RiftGame.getInstance().gameScreen.mainCharacter.getY(), 0.3f), new RunnableAction() {
                        public void run() {
                            if (!leaving) {
                                hitTime = System.currentTimeMillis();
                            }

                        }
                    }));

                }
            }, 5f);
            // The timer was stopped above, so it must be started for the task to run.
            timer.start();
            // The wing sound is fetched once and reused on later visits.
            if (sound == null) {
                sound = SoundEffects.getBatwingsSound();
            }
            if (RiftGame.getInstance().soundOn) {
                soundId = sound.play(1);
            }

            // Entry move: x is 10 to 500 scaled units in steps of 10, and y is 300 to 890 scaled
            // units below base height. The move then hands over to wander.
            addAction(Actions.sequence(
                    Actions.moveTo(10 * GameConfig.getScale() + random.nextInt(50) * 10 * GameConfig.getScale(), GameConfig.getBaseHeight() - (random.nextInt(60) * 10 * GameConfig.getScale()) - 300 * GameConfig.getScale(), 1f), new RunnableAction() {
                public void run() {
                    wander();
                }


            }));

            // bob up and down while flying
            addAction(Actions.forever(Actions.sequence(
                    Actions.moveBy(0, -10 * GameConfig.getScale(), 0.2f),
                    Actions.moveBy(0, 10 * GameConfig.getScale(), 0.2f))));
        }

    }


    @Override
    public final void act(final float delta) {
        // Runs the actions first, so the position, and through positionChanged the skeleton, are
        // current before the animation is applied.
        super.act(delta);
        animState.apply(skeleton);
        animState.update(delta);

        // stays on the player for 500 ms after reaching it
        if (hitTime != 0 && hitTime + 500 > System.currentTimeMillis()) {
            // Pins the bat to the character each frame during the hold, so it follows a moving
            // player.
            setPosition(RiftGame.getInstance().gameScreen.mainCharacter.getX() - getWidth(), RiftGame.getInstance().gameScreen.mainCharacter.getY());
            skeleton.updateWorldTransform();
        }

        if (hitTime != 0 && hitTime + 500 <= System.currentTimeMillis()) {
            // Zeroing hitTime makes this branch run once per strike.
            hitTime = 0;

            if (!leaving) {

                // Gold is taken only from a positive score, but the bat flees either way.
                if (RiftGame.getInstance().gameScreen.getScore() > 0) {
                    animState.setAnimation(kickTrack, goldAnim, false);
                    animState.addAnimation(flyTrack, flyAnim, true, 0);
                    // Takes moneyPercent percent of the player's money. For example, 300 money and a
                    // small bat (20) give 60.
                    double stolen = (RiftGame.getInstance().gameScreen.getScore() * size.getMoneyPercent()) / 100;
                    // Passes the stolen amount to showScoreDeduction, placed 150 scaled units left
                    // of and 50 above the character.
                    RiftGame.getInstance().gameScreen.showScoreDeduction(stolen, RiftGame.getInstance().gameScreen.mainCharacter.getX() - 150 * GameConfig.getScale(), RiftGame.getInstance().gameScreen.mainCharacter.getY() + 50 * GameConfig.getScale());

                    // Once visible, the image follows the fleeing bat through positionChanged.
                    goldImage.setVisible(true);

                }
                flee();

                SoundEffects.playBadguyMisc();
            }
        }

    }


    @Override
    public final void pause() {
        // Freezes the pending strike; resume replaces it with a new task.
        timer.stop();

    }

    @Override
    public final void resume() {
        // Hidden or leaving bats get no new strike. The timer is cleared first so no second strike
        // is queued.
        if (isVisible() && !leaving) {
            timer.clear();
            // Reschedules the same dive after a random delay of 4 up to 5 s.
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    clearActions();

                    addAction(Actions.sequence(Actions.moveTo(RiftGame.getInstance().gameScreen.mainCharacter.getX() - getWidth(), RiftGame.getInstance().gameScreen.mainCharacter.getY(), 0.3f), new RunnableAction() {
                        public void run() {
                            if (!leaving) {
                                hitTime = System.currentTimeMillis();
                            }
                        }
                    }));

                }
            }, 4f + random.nextFloat());
            timer.start();
        }

    }

    @Override
    public final void dispose() {
        // The sound is shared through SoundEffects, so only this bat's loop stops.
        if (sound != null && soundId != -1) {
            sound.stop(soundId);
        }

        // Releases the atlas of the current size and detaches the actor from its parent.
        atlas.dispose();
        remove();
    }

    @Override
    public final void draw(final Batch batch, final float parentAlpha) {

        // Drawn before the skeleton, so the bat appears over the gold.
        if (goldImage.isVisible()) {
            goldImage.draw(batch, parentAlpha);
        }
        // The cast requires the stage's batch to be a PolygonSpriteBatch; any other batch throws
        // ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public final void positionChanged() {
        // scene2d calls this on every position change, including moveTo steps, so the skeleton
        // follows the actor.
        skeleton.setPosition(getX(), getY());

        // The bone turns with the actor only when the position changes as well, as it does during
        // the falling spin.
        mouseBone.setRotation(getRotation() + 90f);
        skeleton.updateWorldTransform();
        if (goldImage != null && goldImage.isVisible()) {
            // The image is scaled by 0.5 while getWidth is unscaled, so a quarter of the width
            // centres it on the bat. With the bat at x 100 and 60 wide and the image 80 wide, x =
            // 100 + 30 - 20 = 110, covering 110 to 150, centred at 130.
            goldImage.setPosition(getX() + ((skeletonData.getWidth() * scale) / 2) - (goldImage.getWidth() / 4), getY() - ((goldImage.getHeight() * 1) / 4));
        }

    }
}
