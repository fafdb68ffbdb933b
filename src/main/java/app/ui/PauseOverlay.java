/*
 * Pauses a running level as soon as it is built: it stops the level timer and device services,
 * hides the menu bar, lays a 75 percent black screen-sized image under a centred play button, and
 * pauses lift music, burrows, trolleys, rats and animated HUD actors. It then freezes the world,
 * locks input, pauses sound and saves progress. Tapping play undoes these steps, restores music
 * only when the stored mute preference is off, and disposes the overlay, which frees its texture
 * and removes it from its parent.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.ScoreTracker;
import app.goblin.AnimatedActor;
import app.goblin.BurrowActor;
import app.goblin.RatEnemy;
import app.rope.MineActor;
import game.SkeletonLift;
import game.Trolley;
import calbebex.rift.RiftGame;

public final class PauseOverlay extends Group implements Disposable {

    /**
     * Owned by the overlay and freed in dispose.
     */
    Texture overlayTexture;
    private Image overlayImage;
    private ClickableImage playButton;

    public PauseOverlay() {
        this.buildOverlay();
    }

    public PauseOverlay(byte note) {
        this.buildOverlay();
    }

    private void buildOverlay() {
        ScoreTracker.pauseLevelTimer();
        if (RiftGame.getInstance().getDeviceServices() != null) {
            RiftGame.getInstance().getDeviceServices().pause();
        }
        // The menu bar goes while the overlay is up (its buttons keep their own states).
        RiftGame.getInstance().gameScreen.hud.menuBar.setVisible(false);

        // The Pixmap matches the base size, so the image covers the whole screen at position 0,0.
        Pixmap pixmap = new Pixmap(
                (int) GameConfig.getBaseWidth(),
                (int) GameConfig.getBaseHeight(),
                Pixmap.Format.RGBA8888
        );
        pixmap.setColor(new Color(0.0f, 0.0f, 0.0f, 0.75f));
        pixmap.fillRectangle(0, 0,
                (int) GameConfig.getBaseWidth(),
                (int) GameConfig.getBaseHeight());

        // The Texture keeps its own copy of the pixel data, so the Pixmap can be freed right
        // after.
        Texture tex = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
        this.overlayTexture = tex;
        this.overlayImage = new Image(tex);
        this.overlayImage.setPosition(0.0f, 0.0f);
        pixmap.dispose();

        playButton = new ClickableImage(
                AssetLoader.manager.get("images/ui/play.png", Texture.class),
                true
        );
        playButton.setOrigin(playButton.getWidth() / 2.0f, playButton.getHeight() / 2.0f);
        playButton.setPosition(
                GameConfig.getBaseWidth() / 2.0f - playButton.getWidth() / 2.0f,
                GameConfig.getBaseHeight() / 2.0f - playButton.getHeight() / 2.0f
        );
        playButton.addTapAction(new RunnableAction() {
            @Override
            public final void run() {
                ScoreTracker.startLevelTimer();
                if (RiftGame.getInstance().getDeviceServices() != null) {
                    RiftGame.getInstance().getDeviceServices().resume();
                }
                RiftGame.getInstance().ads.onGameResumed();

                // Input is unlocked before the world resumes, reversing the lock-then-freeze order
                // used when pausing.
                RiftGame.getInstance().gameScreen.inputLocked = false;
                RiftGame.getInstance().gameScreen.unfreezeWorld();

                // Music comes back only when the mute preference is off; otherwise soundOn stays
                // false from the pause.
                if (!Gdx.app.getPreferences(GameConfig.prefsName).getBoolean(GameConfig.muteKey)) {
                    RiftGame.getInstance().soundOn = true;
                    SoundEffects.resumeMusic();
                }

                SoundEffects.playClickOpen();
                SoundEffects.resumeAllSounds();

                RiftGame.getInstance().gameScreen.onPauseHidden();
                RiftGame.getInstance().gameScreen.hud.menuBar.setVisible(true);

                // The overlay is removed before the scene actors resume, so nothing further
                // depends on it.
                PauseOverlay.this.dispose();

                for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                    // Lifts are restored through refreshChildren, which is not the per-child pause
                    // used on them.
                    if (actor instanceof SkeletonLift) {
                        ((SkeletonLift) actor).refreshChildren();
                    }
                    if (actor instanceof Trolley) {
                        for (Actor child : ((Trolley) actor).getChildren()) {
                            if (child instanceof RatEnemy && child.isVisible()) {
                                ((RatEnemy) child).resume();
                            }
                        }
                    }
                    if (actor instanceof MineActor) {
                        for (Actor child : ((MineActor) actor).getChildren()) {
                            if (child instanceof RatEnemy && child.isVisible()) {
                                ((RatEnemy) child).resume();
                            }
                        }
                    }
                }
                // Mirrors the HUD pause loop below, resuming each AnimatedActor that it paused.
                for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                    if (actor instanceof AnimatedActor) {
                        ((AnimatedActor) actor).resume();
                    }
                }
            }
        });

        this.addActor(this.overlayImage);
        this.addActor(this.playButton);

        // Only visible children are paused, and the tap handler resumes only visible rats, so
        // actors hidden in between keep whatever state they had.
        for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
            if (actor instanceof SkeletonLift) {
                SkeletonLift lift = (SkeletonLift) actor;
                lift.liftMusic.pause();
                for (Actor child : lift.getChildren()) {
                    if (child instanceof BurrowActor && child.isVisible()) {
                        ((BurrowActor) child).pause();
                    }
                }
            }
            if (actor instanceof Trolley) {
                ((Trolley) actor).pauseAll();
            }
            if (actor instanceof MineActor) {
                for (Actor child : ((MineActor) actor).getChildren()) {
                    if (child instanceof RatEnemy && child.isVisible()) {
                        ((RatEnemy) child).pause();
                    }
                }
            }
        }
        for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
            if (actor instanceof AnimatedActor) {
                ((AnimatedActor) actor).pause();
            }
        }

        // Actors are paused before the world freezes, and input is locked afterwards, so no taps
        // reach the level while the overlay is up.
        RiftGame.getInstance().gameScreen.freezeWorld();
        RiftGame.getInstance().gameScreen.inputLocked = true;
        RiftGame.getInstance().gameScreen.onPauseShown();
        SoundEffects.pauseMusic();
        SoundEffects.pauseAllSounds();
        // Progress is saved while paused, after timers and sounds have stopped.
        RiftGame.getInstance().gameScreen.saveProgress();
        // Cleared here and set again on resume only if sound is not muted.
        RiftGame.getInstance().soundOn = false;
    }

    @Override
    public final void dispose() {
        if (this.overlayTexture != null) {
            this.overlayTexture.dispose();
        }
        this.remove();
    }
}
