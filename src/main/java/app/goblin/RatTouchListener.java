/*
 * Counts taps on a live rat: the tap that brings touches to the kind's hitsToKill calls exit(),
 * and earlier taps play a punch and an attack animation on the attack track, over the base track's
 * animation.
 */
package app.goblin;

import app.audio.SoundEffects;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class RatTouchListener extends InputListener {
    RatTouchListener(final RatEnemy owner, final RatType kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
        boolean result = true;
        if (!this.owner.finished) {
            ++this.owner.touches;
            // Equality is enough because exit() sets finished, so later taps stop at the first
            // check: a plain rat punches on taps 1 and 2 and exits on tap 3.
            if (this.owner.touches == this.kind.getHitsToKill()) {
                this.owner.exit();
            } else {
                SoundEffects.playPunchHit();
                if (this.owner.animationState != null && this.owner.animationState.getCurrent(this.owner.baseTrack) != null) {
                    if (this.owner.animationState.getCurrent(this.owner.baseTrack).getAnimation().equals(this.owner.run2Anim)) {
                        // A rat running on run2 uses the second attack animation.
                        this.owner.animationState.setAnimation(this.owner.attackTrack, this.owner.attackAnim2, false);
                    } else {
                        this.owner.animationState.setAnimation(this.owner.attackTrack, this.owner.attackAnim, false);
                    }
                } else {
                    // With no base-track animation the touch is declined, so this listener gets no
                    // touchUp for it.
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public final void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
    }

    final RatEnemy owner;
    final RatType kind;
}
