/*
 * Shared base for spine-driven goblins. It loads a skeleton with its armor bones, rolls an armor
 * state, and runs the per-frame animation and armor-part flights. reset reactivates an idle goblin
 * while the game runs, sets the armor bones' scaleX to match a new random state and hands over to
 * the subclass appear. While the goblin is active, subclasses count hits and call launchPart,
 * which sends one armor part flying every hitsPerPart hits through a proxy actor; act copies each
 * proxy's Y onto its bones during the flight. Pausing or opening the level selector forces exit
 * from act, and idle gates reset, exit and the subclasses' touch handling.
 */
package app.goblin;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import app.core.GameConfig;

import calbebex.rift.RiftGame;

import java.util.Random;

public abstract class SkeletonActor extends AnimatedActor {
    /**
     * Set once when the class loads, so later changes to GameConfig's scale never reach it; with
     * scale 1 it is 0.4.
     */
    protected static final float baseScale = 0.4f * GameConfig.getScale();
    /**
     * Shared by every subclass: JumpingActor's constructor sets it to 2, which also changes hit
     * counts for BurrowActor instances. It must stay between 1 and 4 for ArmorState.getHitsToBeat.
     */
    protected static int hitsPerPart = 4;

    /**
     * Sets the hits needed and which armor bones show; reset rolls a new one each time.
     */
    protected ArmorState armorState;

    protected AnimationState animState;

    protected Animation attackAnim;

    /**
     * scaleX 1 marks a worn part and 0 a lost one; hands and feet always change as pairs.
     */
    protected Bone maskBone;
    protected Bone armorBone;
    protected Bone armorHandLBone;
    protected Bone armorHandRBone;
    protected Bone armorFootLBone;
    protected Bone armorFootRBone;

    /**
     * Invisible proxies whose Y is animated while a part flies off; act steps them itself and
     * copies their Y onto the bones.
     */
    protected Actor maskActor;
    protected Actor armorActor;
    protected Actor handsActor;
    protected Actor feetActor;

    protected SkeletonRenderer renderer;

    protected TextureAtlas atlas;
    protected SkeletonData skeletonData;
    protected Skeleton skeleton;
    Bone trollBone;

    protected Random random = new Random();

    /**
     * True while out of play; reset only goes ahead when it is set, and exit sets it again.
     */
    protected boolean idle;
    protected int hits;

    protected abstract void setupAnimations();

    protected abstract void exit();

    protected final ArmorState pickArmorState() {
        // All five states have equal odds.
        return ArmorState.values()[random.nextInt(ArmorState.values().length)];
    }

    protected abstract void appear();

    @Override
    public final void reset() {
        // Reset is skipped while paused, in the level selector, after the game is finished or with
        // input locked, and also for a goblin already active.
        if (!RiftGame.getInstance().gameScreen.state.isPaused() && !RiftGame.getInstance().gameScreen.levelSelector.isVisible()
                && !RiftGame.getInstance().gameScreen.state.isFinished() && !RiftGame.getInstance().gameScreen.inputLocked) {
            if (!this.idle) return;
            // Drops leftover actions, such as the last exit's fall, before appear adds new ones.
            this.clearActions();
            hits = 0;
            idle = false;
            armorState = pickArmorState();

            // Each case writes 1f to the parts the state includes and 0f to the rest. launchPart
            // treats a nonzero getScaleX() as a part still to knock off, so the two must agree.
            switch (armorState) {
                case full:
                    maskBone.setScaleX(1f);
                    armorBone.setScaleX(1f);
                    armorHandLBone.setScaleX(1f);
                    armorHandRBone.setScaleX(1f);
                    armorFootLBone.setScaleX(1f);
                    armorFootRBone.setScaleX(1f);
                    break;
                case noArmor:
                    maskBone.setScaleX(0f);
                    armorBone.setScaleX(0f);
                    armorHandLBone.setScaleX(0f);
                    armorHandRBone.setScaleX(0f);
                    armorFootLBone.setScaleX(0f);
                    armorFootRBone.setScaleX(0f);
                    break;
                case mask:
                    maskBone.setScaleX(1f);
                    armorBone.setScaleX(0f);
                    armorHandLBone.setScaleX(0f);
                    armorHandRBone.setScaleX(0f);
                    armorFootLBone.setScaleX(0f);
                    armorFootRBone.setScaleX(0f);
                    break;
                case maskAndChest:
                    maskBone.setScaleX(1f);
                    armorBone.setScaleX(1f);
                    armorHandLBone.setScaleX(0f);
                    armorHandRBone.setScaleX(0f);
                    armorFootLBone.setScaleX(0f);
                    armorFootRBone.setScaleX(0f);
                    break;
                case withHandArmor:
                    maskBone.setScaleX(1f);
                    armorBone.setScaleX(1f);
                    armorHandLBone.setScaleX(1f);
                    armorHandRBone.setScaleX(1f);
                    armorFootLBone.setScaleX(0f);
                    armorFootRBone.setScaleX(0f);
                    break;
            }
            // appear runs last, once the bones match the new state.
            appear();
        }
    }

    @Override
    public void act(float delta) {
        // Actions run first, so moves land before the bone work below.
        super.act(delta);

        // Checked every frame. exit() returns early once idle is set, so repeated calls do
        // nothing.
        if (RiftGame.getInstance().gameScreen.state.isPaused() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) {
            exit();
        }

        // apply poses the skeleton from the tracks, then update advances them by delta.
        animState.apply(skeleton);
        animState.update(delta);

        // The early returns follow the enum order, so each state skips the part actors it never
        // uses. Every path must still end with skeleton.updateWorldTransform().
        if (armorState.equals(ArmorState.noArmor)) {
            skeleton.updateWorldTransform();
            return;
        }

        maskActor.act(delta);
        if (maskActor.hasActions()) {
            // Bones follow a proxy only while its flight action still runs.
            maskBone.setPosition(maskActor.getY(), maskBone.getX());
        }

        if (armorState.equals(ArmorState.mask)) {
            skeleton.updateWorldTransform();
            return;
        }

        armorActor.act(delta);
        if (armorActor.hasActions()) {
            armorBone.setPosition(armorActor.getY(), armorBone.getX());
        }

        if (armorState.equals(ArmorState.maskAndChest)) {
            skeleton.updateWorldTransform();
            return;
        }

        handsActor.act(delta);
        if (handsActor.hasActions()) {
            armorHandLBone.setPosition(handsActor.getY(), armorHandLBone.getX());
            armorHandRBone.setPosition(handsActor.getY(), armorHandRBone.getX());
        }

        feetActor.act(delta);
        if (feetActor.hasActions()) {
            // The feet take the negated proxy Y, unlike the other parts.
            armorFootLBone.setPosition(-feetActor.getY(), armorFootLBone.getX());
            armorFootRBone.setPosition(-feetActor.getY(), armorFootRBone.getX());
        }
        skeleton.updateWorldTransform();
    }

    protected final void launchPart() {
        // A part comes off only on every hitsPerPart-th hit. With hitsPerPart 2 and full armor, hits 2, 4, 6
        // and 8 launch feet, hands, chest and mask in turn. Hit 10 equals getHitsToBeat(), so the
        // listener calls exit instead.
        if (hits % hitsPerPart != 0) return;

        // A part whose proxy is still flying is passed over, because its scaleX drops to 0 only
        // when the flight ends; if every part is gone or flying the hit launches nothing, as
        // always with noArmor.
        if (armorFootLBone.getScaleX() != 0f && !feetActor.hasActions()) {
            // The proxy starts at the bone's Y and moves to Y -800 scaled over 1 s while act
            // copies it onto both foot bones.
            feetActor.setY(armorFootLBone.getY());
            feetActor.addAction(Actions.sequence(Actions.moveTo(armorFootLBone.getX(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    armorFootLBone.setScaleX(0f);
                    armorFootRBone.setScaleX(0f);
                }
            }));
        } else if (armorHandLBone.getScaleX() != 0f && !handsActor.hasActions()) {
            handsActor.setY(armorHandLBone.getY());
            handsActor.addAction(Actions.sequence(Actions.moveTo(armorHandLBone.getX(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    armorHandLBone.setScaleX(0f);
                    armorHandRBone.setScaleX(0f);
                }
            }));
        } else if (armorBone.getScaleX() != 0f && !armorActor.hasActions()) {
            armorActor.setY(armorBone.getY());
            armorActor.addAction(Actions.sequence(Actions.moveTo(armorBone.getX(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    armorBone.setScaleX(0f);
                }
            }));
        } else if (maskBone.getScaleX() != 0f && !maskActor.hasActions()) {
            maskActor.setY(maskBone.getY());
            maskActor.addAction(Actions.sequence(Actions.moveTo(maskBone.getX(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    maskBone.setScaleX(0f);
                }
            }));
        }
    }

    @Override
    public void dispose() {
        // An active goblin runs its own exit first; the atlas is disposed either way.
        if (!idle) {
            exit();
        }
        atlas.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage's batch must be a PolygonSpriteBatch; any other Batch throws
        // ClassCastException here.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    protected void loadAssets() {
        // Default skeleton, used by BurrowActor; JumpingActor loads its own instead.
        atlas = new TextureAtlas(Gdx.files.internal("goblin/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(baseScale);
        skeletonData = json.readSkeletonData(Gdx.files.internal("goblin/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);

        trollBone = skeleton.getBone("bone_troll");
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

        // Bounds start at the origin, are 50 scaled units narrower than the scaled skeleton, and
        // set the tap area.
        setBounds(0, 0, skeletonData.getWidth() * baseScale - 50 * GameConfig.getScale(), skeletonData.getHeight() * baseScale);
    }

    @Override
    public void positionChanged() {
        // Scene2d calls this on every position change; the world transform is recomputed at the
        // end of act.
        trollBone.setPosition(getX() + 50 * GameConfig.getScale(), getY() + 50 * GameConfig.getScale());
    }
}
