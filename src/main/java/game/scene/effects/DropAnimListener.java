/*
 * Starts the falling drop once the hanging drop animation has played through, working on
 * DropActor's package-visible fields.
 */
package game.scene.effects;

import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.core.GameConfig;

/**
 * Registered on the drop's animation state. Only end(int) reacts.
 */
final class DropAnimListener implements AnimationStateListener {

    final DropActor drop;

    DropAnimListener(DropActor drop) {
        this.drop = drop;
    }

    @Override
    public final void end(int trackIndex) {

        // Only the drop's own animation triggers a fall, compared by its Animation object.
        if (this.drop.animationState.getCurrent(trackIndex).getAnimation().equals(this.drop.animation)) {

            this.drop.skeleton.setToSetupPose();
            // The image starts 30 scaled units right of the group origin and two thirds of the
            // scaled skeleton height below it, the same depth that updateLandingOffset subtracts.
            this.drop.dropImage.setPosition(
                    30.0f * GameConfig.getScale(),
                    -this.drop.skeletonData.getHeight() *
                            GameConfig.getScale() * 2f/3f
            );
            this.drop.dropImage.setVisible(true);
            // It falls landingOffset units in 1.2 seconds with pow2 easing, then DropLandAction
            // runs.
            this.drop.dropImage.addAction(
                    Actions.sequence(
                            Actions.moveBy(0f, -drop.landingOffset, 1.2f, Interpolation.pow2),
                            new DropLandAction(this)
                    )
            );
        }

    }


    @Override
    public final void start(int trackIndex) {

    }
    @Override
    public final void complete(int trackIndex, int loopCount) {

    }
    @Override
    public final void event(Event entry) {

    }

}
