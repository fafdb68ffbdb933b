/*
 * Runs a beetle enemy actor that enters from a spawn side, wanders, and after a delay flies beside
 * the main character to take a fixed amount of score before leaving, unless two taps knock it down
 * first. reset places it, picks a random facing, schedules the strike on a Timer and starts an
 * entry move that chains into wander. act plays the Spine animation, holds the beetle beside the
 * player for 500 ms, then takes the gold and calls flee. The tap listener, the timer task, the
 * action callbacks and act share leaving and hitTime, and leaving ends both the wander chain and
 * the strike.
 */
package app.goblin;

import app.audio.SoundEffects;
import app.core.GameConfig;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

import java.util.Random;

public final class Beetle extends AnimatedActor {

    /**
     * Zero means no strike under way; otherwise the time the beetle reached the player, which act
     * checks against 500 ms.
     */
    long hitTime;
    long soundId;
    Sound sound;
    boolean leaving;

    private final float scale = GameConfig.getScale() * 0.4f;

    /**
     * Gold plays on its own track 1 over the fly loop, while crash replaces fly on track 0.
     */
    private final int goldTrack = 1;
    private final int flyTrack = 0;
    /**
     * The second tap knocks the beetle down.
     */
    int hitsNeeded = 2;
    Random random = new Random();
    /**
     * A fixed amount passed on every strike that finds a positive score, whatever the score's
     * size.
     */
    private final int goldAmount = 100;
    final int maxAttempts = 4;
    Timer timer = new Timer();
    int hits = 0;
    private SpawnSide spawnSide;
    SkeletonRenderer renderer;
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    Bone beetleBone;
    AnimationState animState;
    private Animation flyAnim;
    Animation crashAnim;
    private Animation goldAnim;

    /**
     * Loads the atlas and skeleton once per beetle and reuses them on every visit.
     */
    public Beetle(final SpawnSide spawnSide) {
        this.spawnSide = spawnSide;
        renderer = new SkeletonRenderer();

        atlas = new TextureAtlas(Gdx.files.internal("bug/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);


        json.setScale(scale);


        skeletonData = json.readSkeletonData(Gdx.files.internal("bug/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);

        beetleBone = skeleton.getBone("beetle");
        AnimationStateData stateData = new AnimationStateData(skeletonData);
        animState = new AnimationState(stateData);

        flyAnim = skeletonData.findAnimation("fly");
        crashAnim = skeletonData.findAnimation("crash");
        goldAnim = skeletonData.findAnimation("gold");
        animState.addListener(new AnimationStateListener() {
            public void start(int trackIndex) {
            }

            public void complete(int trackIndex, int loopCount) {
            }

            // hides the beetle once its crash animation has finished
            public void end(int trackIndex) {
                // Hides the beetle only when the ending entry is the crash, not when fly is
                // replaced.
                if (animState.getCurrent(trackIndex).getAnimation().equals(crashAnim)) {
                    clearActions();
                    setVisible(false);
                }
            }

            public void event(Event event) {
            }

        });

        // The bounds use twice the render scale, so the touch area and getWidth are double the
        // drawn size. With a data width of 200 at scale 1, the beetle is drawn 80 wide but its
        // bounds are 160.
        setBounds(0, 0, skeletonData.getWidth() * (scale + GameConfig.getScale() * 0.4f), skeletonData.getHeight() * (scale + GameConfig.getScale() * 0.4f));

        // Parked off the lower left while hidden.
        setPosition(GameConfig.getScale() * -300, GameConfig.getScale() * -300);

        addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (!leaving) {
                    // Squashes the beetle bone to 70 percent width until touchUp.
                    beetleBone.setScaleX(0.7f);
                    hits++;
                    if (hits == hitsNeeded) {
                        // Actions are not cleared, so the current move finishes while the crash
                        // plays; the next wander call then returns because leaving is set.
                        leaving = true;
                        hitTime = 0;
                        timer.stop();
                        timer.clear();
                        animState.setAnimation(flyTrack, crashAnim, false);
                        if (sound != null && soundId != -1) {
                            sound.stop(soundId);
                        }
                        SoundEffects.playBoom();
                    } else {
                        SoundEffects.playPunchHit();
                    }

                }

                // Returning true makes scene2d deliver touchUp for this press.
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                beetleBone.setScaleX(1f);
            }
        });

        setVisible(false);

    }


    /**
     * Chains random moves like the bat, on the same 100-unit grid but with fade easing over 1 s.
     * The chain stops once leaving is set or hitTime is non-zero.
     */
    private void wander() {

        if (!leaving && hitTime == 0) {
            if (RiftGame.getInstance().gameScreen.state.isFinished() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) {
                flee();
            } else {
                float dest = 10 * GameConfig.getScale() + random.nextInt(6) * 100 * GameConfig.getScale();
                // Faces the direction of travel: flipX is true when moving right or staying in
                // place. At scale 1, x 400 and dest 210 set flipX false.
                if (dest < getX()) {
                    beetleBone.setFlipX(false);
                } else {
                    beetleBone.setFlipX(true);

                }
                addAction(Actions.sequence(Actions.moveTo(dest, 300 * GameConfig.getScale() + random.nextInt(7) * 100 * GameConfig.getScale(), 1f, Interpolation.fade),
                        new RunnableAction() {
                            public void run() {
                                wander();
                            }
                        }));
            }
        }
    }

    /**
     * Stops and hides the beetle after an exit move, and resets the shared state so a queued
     * strike does not run.
     */
    final void flee() {
        clearActions();
        leaving = true;
        hitTime = 0;
        timer.stop();
        timer.clear();
        // Exits to the right when beetleBone.getFlipX() is true, otherwise to the left, ending at base
        // height.
        addAction(Actions.sequence(Actions.moveTo(beetleBone.getFlipX() ? 300 * GameConfig.getScale() + GameConfig.getBaseWidth() : -300 * GameConfig.getScale(), GameConfig.getBaseHeight(), 1f), new RunnableAction() {
            public void run() {
                clearActions();
                if (sound != null && soundId != -1) {
                    sound.stop(soundId);
                }
                setVisible(false);
            }
        }));
    }

    @Override
    public final void reset() {

        // Spawns only while play is running: the game is not finished, no level selector is shown,
        // the game is not paused and input is not locked.
        if (!(RiftGame.getInstance().gameScreen.state.isFinished() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) && !(RiftGame.getInstance().gameScreen.state.isPaused() || RiftGame.getInstance().gameScreen.inputLocked)) {
            setVisible(true);

            // Adds 0 to 250 scaled units in steps of 50 to the side's start x. For top at scale 1,
            // x falls between -300 and -50.
            setPosition(spawnSide.startX + (random.nextInt(6) * 50 * GameConfig.getScale()), spawnSide.startY);

            setVisible(true);
            // Returns the bones to the setup pose, undoing the crash pose left from the previous
            // visit.
            skeleton.setToSetupPose();
            skeleton.updateWorldTransform();

            hits = 0;
            leaving = false;

            if (random.nextBoolean()) {
                beetleBone.setFlipX(true);
            } else {
                beetleBone.setFlipX(false);
            }
            // Clearing first leaves at most one strike pending.
            timer.stop();
            timer.clear();
            // After 4 s, if still visible and not leaving, the beetle flies in 0.5 s beside the
            // character. It goes half its width toward the screen centre and half its height
            // above. With a base width of 720, a character at x 500 and a width of 160, x = 420.
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    if (isVisible() && !leaving) {
                        clearActions();
                        float x;
                        if (RiftGame.getInstance().gameScreen.mainCharacter.getX() > GameConfig.getBaseWidth() / 2) {
                            x = RiftGame.getInstance().gameScreen.mainCharacter.getX() - (getWidth() / 2);
                        } else {
                            x = RiftGame.getInstance().gameScreen.mainCharacter.getX() + (getWidth() / 2);

                        }

                        // Turns toward the target, using the same flip rule as wander.
                        if (x < getX()) {
                            beetleBone.setFlipX(false);
                        } else {
                            beetleBone.setFlipX(true);
                        }
                        addAction(Actions.sequence(Actions.moveTo(x, RiftGame.getInstance().gameScreen.mainCharacter.getY() + getHeight() / 2f, 0.5f), new RunnableAction() {
                            public void run() {
                                // A beetle knocked down during the dive never starts the hold.
                                if (!leaving) {
                                    hitTime = System.currentTimeMillis();
                                }


                            }
                        }));
                    }

                }
            }, 4f);
            timer.start();
            if (sound == null) {
                sound = SoundEffects.getInsectFlySound();
            }
            if (RiftGame.getInstance().soundOn) {
                // Plays at default volume; the handle is kept so the instance can be stopped or
                // resumed.
                soundId = sound.play();
            }

            // Entry move over the same ranges as the bat's, with fade easing, then wander.
            addAction(Actions.sequence(
                    Actions.moveTo(10 * GameConfig.getScale() + random.nextInt(50) * 10 * GameConfig.getScale(), GameConfig.getBaseHeight() - (random.nextInt(60) * 10 * GameConfig.getScale()) - 300 * GameConfig.getScale(), 1f, Interpolation.fade), new RunnableAction() {
                public void run() {
                    wander();
                }
            }));

            // Restarts the looping fly on track 0, which a previous crash replaced.
            animState.setAnimation(flyTrack, flyAnim, true);
        }

    }

    @Override
    public final void act(final float delta) {
        super.act(delta);
        animState.apply(skeleton);
        animState.update(delta);

        // stays beside the player for 500 ms after reaching it
        if (hitTime != 0 && hitTime + 500 > System.currentTimeMillis()) {
            // Recomputes the beside-the-player position each frame so the beetle tracks a moving
            // character during the hold.
            float x;
            if (RiftGame.getInstance().gameScreen.mainCharacter.getX() > GameConfig.getBaseWidth() / 2) {
                x = RiftGame.getInstance().gameScreen.mainCharacter.getX() - (getWidth() / 2);
            } else {
                x = RiftGame.getInstance().gameScreen.mainCharacter.getX() + (getWidth() / 2);

            }
            setPosition(x, RiftGame.getInstance().gameScreen.mainCharacter.getY() + getHeight() / 2f);
            skeleton.updateWorldTransform();
        }

        if (hitTime != 0 && hitTime + 500 <= System.currentTimeMillis()) {
            // Zeroing hitTime makes the steal run once per strike.
            hitTime = 0;

            if (!leaving) {

                // Gold is taken only from a positive score; the beetle flees either way.
                if (RiftGame.getInstance().gameScreen.getScore() > 0) {
                    animState.setAnimation(goldTrack, goldAnim, false);
                    RiftGame.getInstance().gameScreen.showScoreDeduction(goldAmount, RiftGame.getInstance().gameScreen.mainCharacter.getX() - 150 * GameConfig.getScale(), RiftGame.getInstance().gameScreen.mainCharacter.getY() + 50 * GameConfig.getScale());

                }
                flee();
            }
        }

    }


    @Override
    public final void pause() {
        // Freezes the pending strike; resume replaces it.
        timer.stop();

    }

    @Override
    public final void resume() {
        // Runs for any visible beetle, including a leaving one, because the task itself checks
        // leaving before diving.
        if (isVisible()) {
            timer.clear();
            // Reschedules the same dive after a random delay of 3 up to 4 s.
            timer.scheduleTask(new Timer.Task() {
                @Override
                public void run() {
                    if (isVisible() && !leaving) {

                        clearActions();
                        float x;
                        if (RiftGame.getInstance().gameScreen.mainCharacter.getX() > GameConfig.getBaseWidth() / 2) {
                            x = RiftGame.getInstance().gameScreen.mainCharacter.getX() - (getWidth() / 2);
                        } else {
                            x = RiftGame.getInstance().gameScreen.mainCharacter.getX() + (getWidth() / 2);

                        }

                        if (x < getX()) {
                            beetleBone.setFlipX(false);
                        } else {
                            beetleBone.setFlipX(true);
                        }
                        addAction(Actions.sequence(Actions.moveTo(x, RiftGame.getInstance().gameScreen.mainCharacter.getY() + getHeight() / 2f, 0.5f), new RunnableAction() {
                            public void run() {
                                if (!leaving) {
                                    hitTime = System.currentTimeMillis();
                                }
                            }
                        }));
                    }
                }
            }, 3f + random.nextFloat());
            timer.start();
            if (sound != null && soundId != -1) {
                // Resumes this beetle's own sound instance by its handle.
                sound.resume(soundId);
            }
        }


    }

    @Override
    public final void dispose() {
        // Releases the atlas loaded in the constructor and detaches the actor from its parent.
        atlas.dispose();
        remove();
    }

    @Override
    public final void draw(final Batch batch, final float parentAlpha) {
        // The cast requires a PolygonSpriteBatch; any other batch throws ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public final void positionChanged() {
        // Keeps the skeleton at the actor's position on every move; the beetle has no rotation to
        // copy.
        skeleton.setPosition(getX(), getY());
        skeleton.updateWorldTransform();
    }
}
