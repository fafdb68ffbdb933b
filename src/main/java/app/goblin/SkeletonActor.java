package app.goblin;

import com.b.a.aa;
import com.b.a.ab;
import com.b.a.ad;
import com.b.a.ae;
import com.b.a.o;
import com.b.a.u;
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
     * Computed once when the class loads, so GameConfig's scale must already be set by then.
     */
    protected static final float baseScale = 0.4f * GameConfig.getScale();
    /**
     * Shared by every subclass: JumpingActor's constructor sets it to 2, which also changes hit
     * counts for BurrowActor instances. It must stay between 1 and 4 for ArmorState.getFrames.
     */
    protected static int stride = 4;

    protected ArmorState armorState;

    protected o animState;

    protected com.b.a.a_2 attackAnim;

    protected u maskBone;
    protected u armorBone;
    protected u armorHandLBone;
    protected u armorHandRBone;
    protected u armorFootLBone;
    protected u armorFootRBone;

    protected Actor maskActor;
    protected Actor armorActor;
    protected Actor handsActor;
    protected Actor feetActor;

    protected ae renderer;

    protected TextureAtlas atlas;
    protected ad skeletonData;
    protected aa skeleton;
    u headBone;

    protected Random random = new Random();

    /**
     * True while the goblin is idle or leaving. Touches and collisions count only while it is
     * false.
     */
    protected boolean active;
    protected int hits;

    protected abstract void setupAnimations();

    protected abstract void exit();

    /**
     * Each of the five states is equally likely.
     */
    protected final ArmorState pickArmorState() {
        return ArmorState.values()[random.nextInt(ArmorState.values().length)];
    }

    protected abstract void appear();

    @Override
    public final void reset() {
        // Rearms only during live play, and only a goblin that is currently idle. Otherwise the
        // call does nothing.
        if (!RiftGame.getInstance().gameScreen.state.isPaused() && !RiftGame.getInstance().gameScreen.levelSelector.isVisible()
                && !RiftGame.getInstance().gameScreen.state.isFinished() && !RiftGame.getInstance().gameScreen.inputLocked) {
            if (!this.active) return;
            this.clearActions();
            hits = 0;
            active = false;
            armorState = pickArmorState();

            // Each case writes 1f to the parts the state includes and 0f to the rest. launchPart
            // treats a nonzero d() as a part still to knock off, so the two must agree.
            switch (armorState) {
                case full:
                    maskBone.d(1f);
                    armorBone.d(1f);
                    armorHandLBone.d(1f);
                    armorHandRBone.d(1f);
                    armorFootLBone.d(1f);
                    armorFootRBone.d(1f);
                    break;
                case noArmor:
                    maskBone.d(0f);
                    armorBone.d(0f);
                    armorHandLBone.d(0f);
                    armorHandRBone.d(0f);
                    armorFootLBone.d(0f);
                    armorFootRBone.d(0f);
                    break;
                case mask:
                    maskBone.d(1f);
                    armorBone.d(0f);
                    armorHandLBone.d(0f);
                    armorHandRBone.d(0f);
                    armorFootLBone.d(0f);
                    armorFootRBone.d(0f);
                    break;
                case maskAndChest:
                    maskBone.d(1f);
                    armorBone.d(1f);
                    armorHandLBone.d(0f);
                    armorHandRBone.d(0f);
                    armorFootLBone.d(0f);
                    armorFootRBone.d(0f);
                    break;
                case withHandArmor:
                    maskBone.d(1f);
                    armorBone.d(1f);
                    armorHandLBone.d(1f);
                    armorHandRBone.d(1f);
                    armorFootLBone.d(0f);
                    armorFootRBone.d(0f);
                    break;
            }
            appear();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Checked every frame. exit() returns early once active is set, so repeated calls do
        // nothing.
        if (RiftGame.getInstance().gameScreen.state.isPaused() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) {
            exit();
        }

        animState.a(skeleton);
        animState.a(delta);

        // The early returns follow the enum order, so each state skips the part actors it never
        // uses. Every path must still end with skeleton.a().
        if (armorState.equals(ArmorState.noArmor)) {
            skeleton.a();
            return;
        }

        maskActor.act(delta);
        if (maskActor.hasActions()) {
            maskBone.a(maskActor.getY(), maskBone.b());
        }

        if (armorState.equals(ArmorState.mask)) {
            skeleton.a();
            return;
        }

        armorActor.act(delta);
        if (armorActor.hasActions()) {
            armorBone.a(armorActor.getY(), armorBone.b());
        }

        if (armorState.equals(ArmorState.maskAndChest)) {
            skeleton.a();
            return;
        }

        handsActor.act(delta);
        if (handsActor.hasActions()) {
            armorHandLBone.a(handsActor.getY(), armorHandLBone.b());
            armorHandRBone.a(handsActor.getY(), armorHandRBone.b());
        }

        feetActor.act(delta);
        if (feetActor.hasActions()) {
            // The feet use the negated Y, unlike the other parts.
            armorFootLBone.a(-feetActor.getY(), armorFootLBone.b());
            armorFootRBone.a(-feetActor.getY(), armorFootRBone.b());
        }
        skeleton.a();
    }

    protected final void launchPart() {
        // A part comes off only on every stride-th hit. With stride 2 and full armor, hits 2, 4, 6
        // and 8 launch feet, hands, chest and mask in turn. Hit 10 equals getFrames(), so the
        // listener calls exit instead.
        if (hits % stride != 0) return;

        // The value is zeroed only when a flight ends, so the hasActions check lets the next hit
        // fall through to the next part while one is still flying. The right bone follows the left
        // one.
        if (armorFootLBone.d() != 0f && !feetActor.hasActions()) {
            feetActor.setY(armorFootLBone.c());
            feetActor.addAction(Actions.sequence(Actions.moveTo(armorFootLBone.b(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    armorFootLBone.d(0f);
                    armorFootRBone.d(0f);
                }
            }));
        } else if (armorHandLBone.d() != 0f && !handsActor.hasActions()) {
            handsActor.setY(armorHandLBone.c());
            handsActor.addAction(Actions.sequence(Actions.moveTo(armorHandLBone.b(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    armorHandLBone.d(0f);
                    armorHandRBone.d(0f);
                }
            }));
        } else if (armorBone.d() != 0f && !armorActor.hasActions()) {
            armorActor.setY(armorBone.c());
            armorActor.addAction(Actions.sequence(Actions.moveTo(armorBone.b(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    armorBone.d(0f);
                }
            }));
        } else if (maskBone.d() != 0f && !maskActor.hasActions()) {
            maskActor.setY(maskBone.c());
            maskActor.addAction(Actions.sequence(Actions.moveTo(maskBone.b(), -800 * GameConfig.getScale(), 1), new RunnableAction() {
                public void run() {
                    maskBone.d(0f);
                }
            }));
        }
    }

    @Override
    public void dispose() {
        // A goblin still in play runs its leaving sequence before the atlas is released.
        if (!active) {
            exit();
        }
        atlas.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        renderer.a((PolygonSpriteBatch) batch, skeleton);
    }

    protected void loadAssets() {
        atlas = new TextureAtlas(Gdx.files.internal("goblin/skeleton.atlas"));
        ab json = new ab(atlas);
        json.a(baseScale);
        skeletonData = json.a(Gdx.files.internal("goblin/skeleton.skel"));
        skeleton = new aa(skeletonData);

        headBone = skeleton.a("bone_troll");
        maskBone = skeleton.a("mask");
        armorBone = skeleton.a("armor");
        armorHandLBone = skeleton.a("armor_hand_L");
        armorHandRBone = skeleton.a("armor_hand_R");
        armorFootLBone = skeleton.a("armor_foot_L");
        armorFootRBone = skeleton.a("armor_foot_R");

        maskActor = new Actor();
        armorActor = new Actor();
        handsActor = new Actor();
        feetActor = new Actor();

        // The hit area is 50 scaled units narrower than the skeleton data width.
        setBounds(0, 0, skeletonData.a() * baseScale - 50 * GameConfig.getScale(), skeletonData.b() * baseScale);
    }

    @Override
    public void positionChanged() {
        headBone.a(getX() + 50 * GameConfig.getScale(), getY() + 50 * GameConfig.getScale());
    }
}
