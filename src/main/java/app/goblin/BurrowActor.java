/*
 * Drives a goblin that rises from under the screen in one of three slots, takes taps until its
 * armor is beaten, then sinks away. It is built idle and hidden below the screen. The inherited
 * reset calls appear, whose delayed task shows it and, only if the level group holds a
 * SkeletonLift, raises it and starts a repeating score deduction. Taps play the attack, knock
 * armor off through launchPart and call exit on the last hit. All delayed work sits on one Timer,
 * so pause, resume, exit and dispose reach every task at once.
 */
package app.goblin;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;

import app.audio.SoundEffects;
import app.core.GameConfig;

import game.SkeletonLift;

import calbebex.rift.RiftGame;

public final class BurrowActor extends SkeletonActor {
    Animation flyAnim;
    private Animation holdAnimA;
    private Animation holdAnimB;
    /**
     * Slot 0, 1 or 2 picks the start X and where deductions appear; any other value gets the slot
     * 0 positions but still scales the appear delay.
     */
    int slot;

    final int timeout = 50;
    Timer timer = new Timer();

    public BurrowActor(int slot) {

        this.slot = slot;

        armorState = pickArmorState();

        renderer = new SkeletonRenderer();
        loadAssets();

        setupAnimations();

        float x = 0f;
        // With base width 800, slot 1 starts at X 200 and slot 2 at X 400. The Y of -800 scaled
        // keeps it below the screen until appear raises it.
        if (slot == 1) x = GameConfig.getBaseWidth() / 4f;
        if (slot == 2) x = GameConfig.getBaseWidth() / 2f;
        setPosition(x, -800f * GameConfig.getScale());

        idle = true;

        addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!idle) {
                    hits++;
                    // The attack cuts into track 0 and a random hold loop is queued after it, so
                    // the goblin settles back into holding.
                    animState.setAnimation(0, attackAnim, false);
                    animState.addAnimation(0, pickHoldAnim(), true, 0f);
                    if (hits == armorState.getHitsToBeat()) {
                        BurrowActor.this.exit();
                    } else {
                        SoundEffects.playTrolHit();
                        launchPart();
                    }
                }
                // True is returned even while idle, so the touch is claimed and this listener
                // still gets touchUp.
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }
        });
    }

    final Animation pickHoldAnim() {
        return random.nextBoolean() ? holdAnimB : holdAnimA;
    }

    @Override
    public final void pause() {
        // A stopped Timer holds its tasks instead of dropping them, and resume lets them run
        // again.
        timer.stop();
    }

    @Override
    public final void resume() {
        timer.start();
    }

    @Override
    public final void dispose() {
        // Clearing here also covers an idle goblin, whose exit returns early without touching the
        // timer.
        super.dispose();
        timer.clear();
    }

    @Override
    protected final void setupAnimations() {
        AnimationStateData data = new AnimationStateData(skeletonData);
        animState = new AnimationState(data);

        flyAnim = skeletonData.findAnimation("fly");
        holdAnimA = skeletonData.findAnimation("hol_2");
        holdAnimB = skeletonData.findAnimation("hol_1");
        attackAnim = skeletonData.findAnimation("attack");

        animState.addListener(new AnimationStateListener() {
            public void start(int trackIndex) {

            }

            public void end(int trackIndex) {
                // If fly is the ending track's current animation, the goblin bobs up 20 scaled
                // units and back, 0.4 s in all.
                if (animState.getCurrent(trackIndex).getAnimation().equals(flyAnim)) {
                    addAction(Actions.sequence(Actions.moveBy(0f, 20f * GameConfig.getScale(), 0.2f),
                            Actions.moveBy(0f, -20f * GameConfig.getScale(), 0.2f)));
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
        clearActions();
        idle = true;
        // This cancels a pending show and the repeating deduction; the next appear restarts the
        // timer.
        timer.stop();
        timer.clear();
        SoundEffects.playTrolDead();
        addAction(Actions.sequence(Actions.moveTo(getX(), -800f * GameConfig.getScale(), 1f), new RunnableAction() {
            public void run() {
                clearActions();
                setVisible(false);
            }
        }));
    }

    @Override
    public final void appear() {
        // The slot-based delay (0, 0.4 or 0.8 s) runs on this actor's timer too, so pause() holds
        // it and exit or dispose drops it.
        timer.scheduleTask(new Timer.Task() {
            public void run() {
                setVisible(true);
                // The return stops after the first SkeletonLift; with none, the goblin turns
                // visible but stays below the screen and no deduction is scheduled.
                for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                    if (!(actor instanceof SkeletonLift)) continue;
                    SoundEffects.playTrolCome();
                    animState.setAnimation(0, flyAnim, false);
                    animState.addAnimation(0, pickHoldAnim(), true, 0f);
                    addAction(Actions.moveTo(getX(), 0f, flyAnim.getDuration()));
                    // Spawns start half a second after flyAnim.getDuration() and repeat every second until
                    // exit or dispose clears the timer.
                    timer.scheduleTask(new Timer.Task() {
                        @Override
                        public void run() {
                            if (armorState != null) {
                                Vector2 trollPosition = localToStageCoordinates(new Vector2(trollBone.getX(), trollBone.getY()));
                                float startX = 50 * GameConfig.getScale();
                                if (slot == 1) {
                                    // With scale 1 and base width 800, slot 0 gives X 50, slot 1
                                    // gives 350 and slot 2 gives 600.
                                    startX = GameConfig.getBaseWidth() / 2f - 50 * GameConfig.getScale();
                                } else if (slot == 2) {
                                    startX = GameConfig.getBaseWidth() - 200 * GameConfig.getScale();
                                }
                                RiftGame.getInstance().gameScreen.showScoreDeduction(50.0, startX, trollPosition.y + skeletonData.getHeight() * baseScale);
                            }
                        }
                    }, flyAnim.getDuration() + 0.5f, 1f);
                    timer.start();
                    return;
                }
            }
        }, slot * 0.4f);
        // exit stopped the timer, so without this start a reused goblin's show task would never
        // run.
        timer.start();
    }
}
