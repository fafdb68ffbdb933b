/*
 * Shows a Spine skeleton bubble, loaded with its atlas from the bubbles folder, in one of two
 * modes: pickaxe, anchored to the main character, or energy, anchored to the HUD meter.
 * showPickaxe and showEnergy reset the pose, set the mode and queue a main animation followed by
 * its second animation on track 0. While the actor is visible, act advances the animation, updates
 * the flip and re-runs positionChanged every frame. The mode field is the state these methods
 * share: it picks the anchor that positionChanged uses. dispose releases the atlas, which this
 * actor owns.
 */
package game;

import app.core.GameConfig;
import app.rope.FireManScene;
import app.rope.LiftActor;
import app.rope.ManActor;
import app.rope.ManWithFireActor;
import app.rope.MineActor;
import app.rope.RopeLevelScene;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Disposable;
import calbebex.rift.RiftGame;

/**
 * Skeleton-animated bubble placed next to the pickaxe anchor or the energy actor.
 */
public final class BubbleActor extends com.badlogic.gdx.scenes.scene2d.Actor implements Disposable {
    private SkeletonRenderer renderer;
    public Skeleton skeleton;
    public SkeletonData skeletonData;
    public TextureAtlas atlas;

    /**
     * The two names ending in _2 are queued by name after the matching main animation.
     */
    final String pickaxeAnimName = "babl_1";
    final String energyAnimName = "babl_2";
    final String pickaxeMixAnimName = "babl_1_2";
    final String energyMixAnimName = "babl_2_2";

    /**
     * Chooses the branch in positionChanged; starts as pickaxe.
     */
    private BubbleMode mode;

    private AnimationState animationState;
    private Animation pickaxeAnimation;
    private Animation energyAnimation;

    public BubbleActor ()
    {
        this.renderer = new SkeletonRenderer();
        this.atlas = new TextureAtlas(Gdx.files.internal("bubbles/skeleton.atlas"));

        SkeletonJson json = new SkeletonJson(this.atlas);
        // The scale must be set before readSkeletonData, since it is applied while the data is
        // read.
        json.setScale(GameConfig.getScale());

        this.skeletonData = json.readSkeletonData(Gdx.files.internal("bubbles/skeleton.skel"));
        this.skeleton = new Skeleton(skeletonData);
        this.mode = BubbleMode.pickaxe;

        AnimationStateData aniStateData = new AnimationStateData(skeletonData);
        this.animationState = new AnimationState(aniStateData);

        this.pickaxeAnimation = this.skeletonData.findAnimation(this.pickaxeAnimName);
        this.energyAnimation = this.skeletonData.findAnimation(this.energyAnimName);

        // Stays hidden until showPickaxe or showEnergy; act does no animation work while the actor
        // is hidden.
        this.setVisible(false);
    }

    public void showPickaxe()
    {
        // Resetting to the setup pose stops bone state left by the previous animation from
        // carrying into the new one.
        this.skeleton.setToSetupPose();

        // RopeLevelScene and MineActor get a flipped bubble, LiftActor and FireManScene an
        // unflipped one, and any other type keeps its current flip; each change is followed by
        // updateWorldTransform so the bones reflect it.
        if (RiftGame.getInstance().gameScreen.mainCharacter instanceof RopeLevelScene && !this.skeleton.getFlipX())
        {
            this.skeleton.setFlipX(true);
            this.skeleton.updateWorldTransform();
        }

        if (RiftGame.getInstance().gameScreen.mainCharacter instanceof MineActor && !this.skeleton.getFlipX())
        {
            this.skeleton.setFlipX(true);
            this.skeleton.updateWorldTransform();
        }

        if (RiftGame.getInstance().gameScreen.mainCharacter instanceof LiftActor && this.skeleton.getFlipX())
        {
            this.skeleton.setFlipX(false);
            this.skeleton.updateWorldTransform();
        }

        if (RiftGame.getInstance().gameScreen.mainCharacter instanceof FireManScene && this.skeleton.getFlipX())
        {
            this.skeleton.setFlipX(false);
            this.skeleton.updateWorldTransform();
        }

        this.setVisible(true);
        this.mode = BubbleMode.pickaxe;
        this.animationState.setAnimation(0, this.pickaxeAnimation, false);
        // The non-looping pickaxe animation is followed by its second animation queued on the same
        // track.
        this.animationState.addAnimation(0, pickaxeMixAnimName, false, 0);

        // Positions the bubble at once so the first draw is already at the anchor.
        this.positionChanged();
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);

        if (this.isVisible())
        {
            // The pose is applied from the state's current time before update advances it by
            // delta.
            this.animationState.apply(this.skeleton);
            this.animationState.update(delta);

            // For ManActor and ManWithFireActor the flip follows isInteractive every frame:
            // flipped when interactive, unflipped otherwise.
            if (RiftGame.getInstance().gameScreen.mainCharacter instanceof ManActor || RiftGame.getInstance().gameScreen.mainCharacter instanceof ManWithFireActor)
            {
                if (!this.skeleton.getFlipX() && RiftGame.getInstance().gameScreen.mainCharacter.isInteractive())
                {
                    this.skeleton.setFlipX(true);
                    this.skeleton.updateWorldTransform();
                }

                if (this.skeleton.getFlipX() && !RiftGame.getInstance().gameScreen.mainCharacter.isInteractive())
                {
                    this.skeleton.setFlipX(false);
                    this.skeleton.updateWorldTransform();
                }
            }

            // Re-anchors every frame because the character or the meter may have moved.
            this.positionChanged();
        }
    }

    public void showEnergy()
    {
        // Unlike showPickaxe, this leaves the flip unchanged and does not position the bubble; the
        // next act call places it at the meter.
        this.skeleton.setToSetupPose();

        this.setVisible(true);
        this.mode = BubbleMode.energy;
        this.animationState.setAnimation(0, this.energyAnimation, false);
        this.animationState.addAnimation(0, energyMixAnimName, false, 0);
    }

    @Override
    public void dispose()
    {
        // The renderer, skeleton and skeleton data are not released here.
        this.atlas.dispose();
    }

    @Override
    public void draw (Batch batch, float parentAlpha)
    {
        // The skeleton's own position, set in positionChanged, decides where it is drawn;
        // parentAlpha is not used.
        this.renderer.draw(batch, skeleton);
    }

    @Override
    protected void positionChanged()
    {
        // Worked example at scale 1 with the character at (100, 40): an interactive ManActor gives
        // x = 100 − 300 + 650 = 450, a non-interactive one 100 − 300 − 50 = −250, a MineActor 100
        // − 300 + 600 = 400, and y is 190 in every case.
        switch(this.mode)
        {
            case pickaxe:
                float anchorX = RiftGame.getInstance().gameScreen.mainCharacter.getX() - 300 * GameConfig.getScale();
                if ((RiftGame.getInstance().gameScreen.mainCharacter instanceof ManWithFireActor || RiftGame.getInstance().gameScreen.mainCharacter instanceof ManActor) && RiftGame.getInstance().gameScreen.mainCharacter.isInteractive())
                    anchorX += 650 * GameConfig.getScale();
                if ((RiftGame.getInstance().gameScreen.mainCharacter instanceof ManWithFireActor || RiftGame.getInstance().gameScreen.mainCharacter instanceof ManActor) && !RiftGame.getInstance().gameScreen.mainCharacter.isInteractive())
                    anchorX -= 50 * GameConfig.getScale();
                if (RiftGame.getInstance().gameScreen.mainCharacter instanceof RopeLevelScene)
                    anchorX += 600 * GameConfig.getScale();
                if (RiftGame.getInstance().gameScreen.mainCharacter instanceof MineActor)
                    anchorX += 600 * GameConfig.getScale();
                this.skeleton.setPosition(anchorX, RiftGame.getInstance().gameScreen.mainCharacter.getY() + 150 * GameConfig.getScale());
                break;
            case energy:
                // In energy mode the bubble sits 200 scaled units left of the meter and 200 above
                // it.
                float energyBarX = RiftGame.getInstance().gameScreen.hud.getMeter().getX() - 200 * GameConfig.getScale();
                this.skeleton.setPosition(energyBarX, RiftGame.getInstance().gameScreen.hud.getMeter().getY() + 200 * GameConfig.getScale());
                break;
        }

        this.skeleton.updateWorldTransform();
    }
}
