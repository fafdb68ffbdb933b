/*
 * Turns track starts and ends on a LightManScene's animState into movement and state changes. When
 * a clip named "rope9" starts on an inactive host, it plays a sound, slides the host and the level
 * down one step, marks the host held and schedules a SlideTask. The end of rope9 always unholds
 * the host and resets ropeStarted, and it also schedules a ReleaseTask once per release while the
 * host is active. The ends of the host's rope9 and rope10 animations reset the move duration and
 * nudge the game-screen man bone.
 */
package app.rope;

import app.audio.SoundEffects;
import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

final class RopeListener implements AnimationStateListener {
    final LightManScene host;

    RopeListener(LightManScene lightManScene) {
        host = lightManScene;
    }

    @Override
    public final void start(int track) {

        if (host.animState.getCurrent(track).getAnimation().getName().equals("rope9")) {
            if (host.active) {
                return;
            }
            SoundEffects.playRopeDown();
            // The slide lasts one rope clip and eases with swingOut, and the level is ticked by
            // the same scaled step so both move together.
            host.addAction(Actions.moveBy(0, -GameConfig.getStepDistance() * RiftGame.getInstance().scale, host.ropeAnimation.getDuration(), Interpolation.swingOut));
            RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getStepDistance() * RiftGame.getInstance().scale);
            host.held = true;
            Timer.schedule(new SlideTask(this), 0.08f);
        }
        // This match is by object rather than name; it clears tracks 1 and 2 when the host's
        // rope9Animation starts.
        if (host.animState.getCurrent(track).getAnimation().equals(host.rope9Animation)) {
            host.animState.clearTrack(1);
            host.animState.clearTrack(2);
            host.held = true;

        }
    }

    @Override
    public final void end(int track) {

        if (host.animState.getCurrent(track).getAnimation().getName().equals("rope9")) {
            if (host.active) {


                // releasing makes sure only one ReleaseTask is scheduled; another rope9 end before
                // releasing is cleared schedules nothing.
                if (!host.releasing) {
                    host.releasing = true;
                    Timer.schedule(new ReleaseTask(this), 0.1f);
                }
            }
            host.held = false;
            host.ropeStarted = false;
        } else {


            if (host.animState.getCurrent(track).getAnimation().equals(host.rope9Animation)) {
                if (host.active) {
                    host.duration = host.rope10Animation.getDuration();
                    host.addAction(Actions.moveBy(0, -20 * GameConfig.getScale(), host.rope10Animation.getDuration(), Interpolation.swingOut));
                    RiftGame.getInstance().gameScreen.levelGroup.tick(20.0f * GameConfig.getScale());
                    RiftGame.getInstance().gameScreen.secondaryActor.addAction(Actions.moveBy(0, -20 * GameConfig.getScale(), host.rope10Animation.getDuration(), Interpolation.swingOut));
                    host.held = false;

                    return;
                }
                host.held = false;
                host.duration = host.ropeAnimation.getDuration();
                host.onDragStart();
            }
            if (host.animState.getCurrent(track).getAnimation().equals(host.rope10Animation)) {
                host.duration = host.ropeAnimation.getDuration();

                // World transforms are refreshed before manBone's world X is read; the bone and
                // its setup data both move 50 scaled units right, which is 100 at scale 2.
                RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
                RiftGame.getInstance().gameScreen.manBone.setX(RiftGame.getInstance().gameScreen.manBone.getWorldX() + 50.0f * GameConfig.getScale());
                RiftGame.getInstance().gameScreen.manBoneData.setPosition(RiftGame.getInstance().gameScreen.manBone.getWorldX() + 50.0f * GameConfig.getScale(), host.getY());
            }
        }
    }

    @Override
    public final void event(Event event) {
    }

    @Override
    public final void complete(int track, int loopCount) {
    }
}
