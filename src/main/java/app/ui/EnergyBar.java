package app.ui;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import app.rope.MineActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar.ProgressBarStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import calbebex.rift.RiftGame;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Tap-driven energy meter. Each tap adds GameConfig.energyPerTap; reaching half triggers a
 * one-time help dialog, and reaching full triggers the game screen's energy events and a drain
 * back to zero. It also classifies tap speed and tells the pickaxe when fast tapping starts and
 * stops.
 */
public final class EnergyBar extends Group implements GestureListener {
    // background and icon
    Image background, energyIcon;

    // energy bar components
    ProgressBar energyBar;
    ProgressBarStyle barStyle;

    // internal state
    Actor drainActor; // actor for animating energy bar
    long lastTapTime;
    boolean draining; // animating drain effect
    boolean helpShown = false; // help dialog state
    /**
     * Holds at most the 10 latest timestamps as Long, oldest at the head.
     */
    Queue<Long> tapTimes = new LinkedList<Long>(); // input timing tracker
    /**
     * true means slow mode. It starts true, so onSlowTap is sent only after a fast burst has set
     * it false.
     */
    boolean slowMode = true; // tap speed control

    // constructor initializes all UI components
    public EnergyBar(int maxEnergy) {
        // create background image
        background = new Image(AssetLoader.manager.get("images/ui/bg.png", Texture.class));
        background.setPosition(0, 0);
        background.setSize(GameConfig.getBaseWidth(), 40 * GameConfig.getScale()); // bar height

        // create energy icon
        energyIcon = new Image(AssetLoader.manager.get("images/ui/energy.png", Texture.class));
        energyIcon.setPosition(
                20 * GameConfig.getScale(),
                5 * GameConfig.getScale()
        );

        // configure energy bar visualization
        Skin barSkin = new Skin();

        // create background for progress bar
        Pixmap bgPixmap = new Pixmap(AssetLoader.manager.getLoader(Texture.class).resolve("images/ui/pb_background.png"));
        // These textures are built from pixmaps read through the texture loader's file resolver,
        // not loaded by AssetManager, so the Skin holds them rather than AssetLoader.
        barSkin.add("background", new Texture(bgPixmap));
        bgPixmap.dispose();

        // create progress bar texture
        Pixmap progPixmap = new Pixmap(AssetLoader.manager.getLoader(Texture.class).resolve("images/ui/pb_tap_progress.png"));
        barSkin.add("progress", new Texture(progPixmap));
        progPixmap.dispose();

        // configure progress bar style
        barStyle = new ProgressBarStyle();
        barStyle.background = barSkin.getDrawable("background");
        barStyle.knobBefore = barSkin.getDrawable("progress");

        // create and configure progress bar
        energyBar = new ProgressBar(0, maxEnergy, 1, false, barStyle);
        energyBar.setAnimateDuration(0.2f);
        energyBar.setPosition(60 * GameConfig.getScale(), 0);
        energyBar.setSize(
                GameConfig.getBaseWidth() - 90 * GameConfig.getScale(),
                40 * GameConfig.getScale()
        );
        // The range is 0..maxEnergy with step 1, so ProgressBar rounds values to whole numbers and
        // clamps them, and a negative maxEnergy is rejected. The 0.2s animate duration eases only
        // the drawn fill.
        energyBar.setValue(0);

        // create the actor for the drain animation
        drainActor = new Actor();
        // Never drawn. Its x is a tween value in energy units, not pixels, and act() copies it
        // into the bar while draining.
        drainActor.setPosition(0, 0);

        // assemble UI components
        addActor(background);
        addActor(energyIcon);
        addActor(energyBar);
        addActor(drainActor);
    }

    // retrieves tap timestamp from queue at specified index
    private Long getTapTime(int index) {
        // Queue has no indexed access, so this walks it: index 0 is the oldest tap and size()-1
        // the newest. It returns null past the end, which callers avoid by checking the size
        // first.
        Iterator<Long> iterator = tapTimes.iterator();
        int i = 0;

        while (iterator.hasNext()) {
            Long item = iterator.next();
            if (i == index) {
                return item;
            }
            i++;
        }
        return null; // index out of bounds
    }

    // main update loop for energy bar behavior
    @Override
    public void act(float delta) {
        super.act(delta);

        if (draining) {
            // drain animation handling:
            // - update bar visual with drainActor position
            // - end drain state when drainActor reaches zero
            energyBar.setValue(drainActor.getX());
            // moveTo ends exactly at 0, and the bar rounds to whole steps, so this equality is
            // reached when the tween completes.
            if (drainActor.getX() == 0) {
                draining = false;
            }
        } else {
            // tap speed control logic:

            if (tapTimes.size() >= 4 && !slowMode &&
                    (System.currentTimeMillis() - getTapTime(tapTimes.size() - 1) > 800 // time threshold
                            || RiftGame.getInstance().gameScreen.hud.tapHint.isVisible())) {

                // reset to slow tap mode when:
                // - 4+ taps recorded
                // - more than 800ms since last tap
                // - or hint system is active
                slowMode = true;

                // Reached only with 4 or more timestamps; the size test comes first, so getTapTime
                // cannot return null here. Fast mode ends after 800ms without a tap, or while the
                // hint is visible, even if no new tap arrives.
                if (RiftGame.getInstance().gameScreen.touchListener.getListener() != null) {
                    RiftGame.getInstance().gameScreen.touchListener.getListener().onFling();
                }
            }
        }
    }

    // unused gesture listener method
    @Override
    public boolean touchDown(float x, float y, int pointer, int button){ return false;}
    @Override
    public boolean tap(float x, float y, int count, int button){

        if (isVisible()) {
            // check game state:
            // - ignore while the gestures are off (setInputLocked locks them during the drain)
            // - ignore while a hud panel or dialog is open
            if (RiftGame.getInstance().gameScreen.touchListener.enabled
                    && !RiftGame.getInstance().gameScreen.hud.isPanelOpen()) {

                // maintain tap history
                if (tapTimes.size() < 10) {
                    // Capped at 10: past that, the oldest entry is dropped for each new one.
                    tapTimes.add(System.currentTimeMillis());
                } else {
                    tapTimes.poll(); // remove oldest tap
                    tapTimes.add(System.currentTimeMillis()); // add new tap
                }

                // tap speed detection
                if (tapTimes.size() >= 4) {
                    // Span of the last 4 taps. Taps at 0, 250, 500 and 750ms give 750, which is
                    // under 800, so this counts as fast. onFastTap fires on every such tap, while
                    // onSlowTap fires only on the switch back from fast.
                    long lastDelta = getTapTime(tapTimes.size() - 1) - getTapTime(tapTimes.size() - 4);

                    if (lastDelta < 800) {
                        // fast tap detected (4 taps within 800ms)
                        if (RiftGame.getInstance().gameScreen.touchListener.getListener() != null) {
                            RiftGame.getInstance().gameScreen.touchListener.getListener().onTap();
                        }
                        slowMode = false;
                    } else if (!slowMode) {
                        // transition to slow tap mode
                        slowMode = true;
                        if (RiftGame.getInstance().gameScreen.touchListener.getListener() != null) {
                            RiftGame.getInstance().gameScreen.touchListener.getListener().onFling();
                        }
                    }
                }

                // update last tap time
                lastTapTime = System.currentTimeMillis();

                // energy bar update logic (main energy tracking)
                if (isVisible()) {
                    // A tap stops any drain in progress. Clearing the drainActor's actions also drops
                    // the pending completion callback.
                    draining = false;
                    drainActor.clearActions();


                    // add energy for this tap
                    energyBar.setValue(energyBar.getValue() + GameConfig.energyPerTap);


                    // help system trigger:
                    // shows dialog at 50% energy
                    if (!helpShown
                            && energyBar.getMaxValue()/2.0f <= energyBar.getValue()) {

                        // load help preferences
                        Preferences prefs = Gdx.app.getPreferences(GameConfig.helpPrefsName);
                        // With a max of 100, this triggers once the value reaches 50. helpShown
                        // limits the check to once per bar, and the stored preference keeps the
                        // dialog from reappearing in later sessions.
                        if (prefs.contains(GameConfig.helpEnergyKey)
                                && prefs.getBoolean(GameConfig.helpEnergyKey)) {
                            helpShown = true;
                            return false;
                        }

                        // show help dialog
                        InfoDialog helpDialog = new InfoDialog(
                                UiFactory.localize("helpEnergy"),
                                AssetLoader.manager.get("images/ui/help_energy.png", Texture.class),
                                MenuItem.energy
                        );
                        RiftGame.getInstance().gameScreen.hud.addActor(helpDialog);

                        // remember help shown
                        prefs.putBoolean(GameConfig.helpEnergyKey, true);
                        // flush() writes the flag to storage now, so it survives the app closing.
                        prefs.flush();
                        helpShown = true;
                    }

                    // full energy detection
                    if (energyBar.getMaxValue() <= energyBar.getValue()) {
                        // reset energy and prepare drain
                        RiftGame.getInstance().gameScreen.hideBubble();
                        RiftGame.getInstance().gameScreen.setInputLocked(true);

                        // notify full energy event
                        if (RiftGame.getInstance().gameScreen.touchListener.getListener() != null) {
                            RiftGame.getInstance().gameScreen.touchListener.getListener().onDragEnd();
                        }

                        // reset the bar immediately when the hint is in state 2
                        if (RiftGame.getInstance().gameScreen.hud.tapHint.getState() == 2) {
                            // Hint state 2 skips the drain animation, and the bar empties at once.
                            energyBar.setValue(0);
                        } else {
                            // start drain animation
                            draining = true;
                            // The drainActor starts at the max value, so the drain carries the bar from
                            // max down to 0 over burstSeconds.
                            drainActor.setPosition(energyBar.getMaxValue(), 0);
                            drainActor.clearActions();

                            // drain animation sequence
                            drainActor.addAction(Actions.sequence(
                                    Actions.moveTo(0, 0, GameConfig.burstSeconds),
                                    new RunnableAction() {
                                        @Override
                                        public void run() {
                                            // drain completion callback
                                            RiftGame.getInstance().gameScreen.setInputLocked(false);
                                            if (RiftGame.getInstance().gameScreen.mainCharacter instanceof MineActor)
                                                ((MineActor)RiftGame.getInstance().gameScreen.mainCharacter).stopWalk();
                                        }
                                    }
                            ));
                        }
                    }
                }
            }
        }
        // Returning false leaves the tap unconsumed, so other input processors still receive it.
        return false;
    }

    // unused gesture listener methods
    @Override
    public boolean longPress(float x, float y){ return false;}
    @Override
    public boolean fling(float velocityX, float velocityY, int button){ return false;}
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY){ return false;}
    @Override
    public boolean panStop(float x, float y, int pointer, int button){ return false;}
    @Override
    public boolean zoom(float initialDistance, float distance){ return false;}
    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2){ return false;}
    @Override
    public void pinchStop(){}
}
