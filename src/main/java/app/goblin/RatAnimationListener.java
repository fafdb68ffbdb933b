/*
 * Turns a RatEnemy's Spine animation starts and completions into movement. A starting jump either
 * lunges left and then stuns, or, once the rat bone is flipped, escapes right; a starting run2 on
 * a plain rat sends it off toward x = 500 scaled. A hold whose loop count passes 3 switches the
 * base track to jump, which re-enters start() and takes the escape branch. Each movement branch
 * checks finished, so an exited rat moves no further.
 */
package app.goblin;

import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import app.core.GameConfig;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

final class RatAnimationListener implements AnimationStateListener {
    @Override
    public final void end(final int track) {
    }
    @Override
    public final void start(final int track) {
        // Lunge: (-150, +300) then (-150, -120) scaled, each half the jump's length, net (-300,
        // +180); RatStunAction then flips the bone and holds the rat.
        if (this.owner.animationState.getCurrent(track).getAnimation().equals(this.owner.jumpAnim) && !this.owner.ratBone.getFlipX()) {
            if (!this.owner.finished) {
                this.owner.addAction(Actions.sequence(Actions.moveBy(GameConfig.getScale() * -150.0F, 300.0F * GameConfig.getScale(), this.owner.jumpAnim.getDuration() / 2.0F, Interpolation.fade), Actions.moveBy(GameConfig.getScale() * -150.0F, -120.0F * GameConfig.getScale(), this.owner.jumpAnim.getDuration() / 2.0F, Interpolation.pow2), new RatStunAction(this)));
            }
        }

        // Escape jump, once the stun has set ratBone.setFlipX(true): (+150, +120) then (+150, -300), net
        // (+300, -180), exactly undoing the lunge.
        if (this.owner.animationState.getCurrent(track).getAnimation().equals(this.owner.jumpAnim) && this.owner.ratBone.getFlipX() && !this.owner.finished) {
            this.owner.addAction(Actions.sequence(Actions.moveBy(GameConfig.getScale() * 150.0F, 120.0F * GameConfig.getScale(), this.owner.jumpAnim.getDuration() / 2.0F, Interpolation.fade), Actions.moveBy(GameConfig.getScale() * 150.0F, -300.0F * GameConfig.getScale(), this.owner.jumpAnim.getDuration() / 2.0F, Interpolation.pow2), new RatEscapeAction(this)));
        }

        // The kind check keeps a trolley rat's escape, which also loops run2, out of this branch.
        if (this.owner.animationState.getCurrent(track).getAnimation().equals(this.owner.run2Anim) && this.owner.kind.equals(RatType.rat) && !this.owner.finished) {
            this.owner.ratBone.setFlipX(true);
            this.owner.addAction(Actions.sequence(Actions.moveTo(500.0F * GameConfig.getScale(), this.owner.getY(), 3.0F), new RatRunOffAction(this)));
        }

    }

    @Override
    public final void complete(final int track, final int loopCount) {
        // Setting jump here fires start() again with the bone already flipped, so the rat escapes.
        if (this.owner.animationState.getCurrent(track).getAnimation().equals(this.owner.holdAnim) && loopCount > 3) {
            this.owner.animationState.setAnimation(this.owner.baseTrack, this.owner.jumpAnim, false);
        }
    }

    @Override
    public final void event(final Event event) {
    }

    final RatEnemy owner;

    RatAnimationListener(final RatEnemy owner) {
        this.owner = owner;
    }
}
