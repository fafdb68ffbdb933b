/*
 * Builds the bottom menu bar: backpack, pickaxe and piggy bank laid out from the left, and album
 * and settings anchored from the right edge, each but settings with an alert badge. A pulsing
 * finger points at the next button to tap. Taps call into gameScreen.hud to open panels, and the
 * backpack and pickaxe taps choose between a hint panel and the real panel from game state. Other
 * code drives the bar through the public methods: buttons are revealed or given real textures in
 * place of disabled ones, badges are pulsed or hidden, and stage coordinates are exposed.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import calbebex.rift.RiftGame;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/** Main Menu (bottom bar): pickaxe, backpack, album, settings and piggy bank icons with alerts and hints. */
public final class MainMenuBar extends Group {

    private final ClickableImage pickaxeButton;
    private final Image pickaxeAlert;
    private final ClickableImage backpackButton;
    private final Image backpackAlert;
    private final ClickableImage pigButton;
    private final Image pigAlert;
    private final ClickableImage settingsButton;
    private final ClickableImage albumButton;
    private final Image albumAlert;
    /**
     * Starts visible and pulsing over the pickaxe; unlockBackpack moves it to the backpack.
     */
    private final Image fingerHint;
    /**
     * Set only by unlockBackpack; after that, a pickaxe tap no longer hides the finger, which then
     * points at the backpack.
     */
    boolean backpackUnlocked = false;
    /**
     * Each scale is passed to ClickableImage and applied with setScale; the layout below uses
     * width times scale as a button's on-screen width.
     */
    float pickaxeScale = 0.95f;
    float backpackScale = 0.72f;
    float albumScale = 1.0f;
    float settingsScale = 0.97f;

    public MainMenuBar() {

        backpackButton = new ClickableImage(AssetLoader.manager.get("images/ui/disabled_backpack.png", Texture.class), backpackScale, false);
        backpackButton.setScale(backpackScale);
        // The backpack is 20 scaled units in from the bar's origin, and the pickaxe and pig follow
        // to its right.
        backpackButton.setPosition(20 * GameConfig.getScale(), 0);
        backpackButton.setOrigin(backpackButton.getWidth()*backpackScale/2, backpackButton.getHeight()*backpackScale/2);
        backpackButton.addTapAction(new RunnableAction() {
            @Override
            public void run() {
                SoundEffects.playClickOpen();
                // Any tap on the backpack dismisses the finger hint.
                if (fingerHint.isVisible()) {
                    fingerHint.setVisible(false); fingerHint.clearActions();}
                // The intro panel opens only while the income per second is exactly 0 (nothing
                // bought yet); any other value opens the boost panel. With no intro panel, the tap
                // only plays the sound.
                if (RiftGame.getInstance().gameScreen.moneyPerSecond == 0f) {
                    if (RiftGame.getInstance().gameScreen.hud.backpackHint != null) {
                        RiftGame.getInstance().gameScreen.hud.backpackHint.show();
                    }
                } else {
                    RiftGame.getInstance().gameScreen.hud.backpack.show();
                }
            }
        });

        backpackAlert = new Image(AssetLoader.manager.get("images/ui/achtung.png", Texture.class));
        // Offset is (scaleX - 0.15) of the unscaled width and height: with scale 0.72 that is 0.57
        // of each, near the top-right of the scaled icon.
        backpackAlert.setPosition(backpackButton.getX() + backpackButton.getWidth() * (backpackButton.getScaleX() - 0.15f), backpackButton.getY() + backpackButton.getHeight() * (backpackButton.getScaleX() - 0.15f));
        backpackAlert.setOrigin(backpackAlert.getWidth() / 2, backpackAlert.getHeight() / 2);
        // Scale 0 keeps the alert collapsed until showBackpackAlert grows it.
        backpackAlert.setScale(0f);
        // Unlike the other badges, this one also starts invisible, which showBackpackAlert checks
        // before animating.
        backpackAlert.setVisible(false);

        pickaxeButton = new ClickableImage(AssetLoader.manager.get("images/ui/disabled_pickaxe.png", Texture.class), pickaxeScale, false);
        pickaxeButton.setScale(pickaxeScale);
        // x is the backpack's left edge plus its scaled width plus a 30-unit gap; y is lifted 10
        // scaled units.
        pickaxeButton.setPosition(backpackButton.getX() + backpackButton.getWidth() * backpackButton.getScaleX() + 30f * GameConfig.getScale(), 10f * GameConfig.getScale());
        pickaxeButton.setOrigin(pickaxeButton.getWidth()*pickaxeScale/2, pickaxeButton.getHeight()*pickaxeScale/2);
        pickaxeButton.addTapAction(new RunnableAction() {
            @Override
            public void run() {
                // Once the backpack is unlocked the finger points there, so a pickaxe tap leaves
                // it alone.
                if (fingerHint.isVisible() && !backpackUnlocked) {
                    fingerHint.setVisible(false); fingerHint.clearActions();}
                // The item panel opens without the click sound. The gold hint branch plays the
                // sound and opens its panel only if one exists. With no gold hint built (past the
                // intro, or gold bought in the store) the item panel opens as after a first gold.
                if (RiftGame.getInstance().gameScreen.firstGoldBought || RiftGame.getInstance().gameScreen.hud.pickaxeHint == null) {
                    RiftGame.getInstance().gameScreen.hud.openPickaxeShop();
                } else {
                    SoundEffects.playClickOpen();
                    if (RiftGame.getInstance().gameScreen.hud.pickaxeHint != null) {
                        RiftGame.getInstance().gameScreen.hud.pickaxeHint.show();
                    }
                }
                // pickaxeAlert starts visible at scale 0, so even the first tap takes this branch
                // and hides it.
                if  (pickaxeAlert.isVisible()) hidePickaxeAlert();
            }});

        pickaxeAlert = new Image(AssetLoader.manager.get("images/ui/achtung.png", Texture.class));
        pickaxeAlert.setPosition(pickaxeButton.getX()+pickaxeButton.getWidth()*0.65f, pickaxeButton.getY()+pickaxeButton.getHeight()*0.65f);
        pickaxeAlert.setOrigin(pickaxeAlert.getWidth()/2, pickaxeAlert.getHeight()/2);
        // Stays visible at scale 0, so nothing shows until startPulse grows it; the pig and album
        // badges work the same way.
        pickaxeAlert.setScale(0f);

        pigButton = new ClickableImage(AssetLoader.manager.get("images/ui/disabled_pig.png", Texture.class), false);
        // The pig sits 30 scaled units right of the pickaxe's scaled width, and the pig itself is
        // unscaled.
        pigButton.setPosition(pickaxeButton.getX() + pickaxeButton.getWidth() * pickaxeScale + 30 * GameConfig.getScale(), 10f * GameConfig.getScale());
        pigButton.setOrigin(pigButton.getWidth()/2, pigButton.getHeight()/2);
        pigButton.addTapAction(new RunnableAction() {
            @Override
            public void run() {
                RiftGame.getInstance().gameScreen.hud.openPiggyBank();
            }});

        pigAlert = new Image(AssetLoader.manager.get("images/ui/achtung.png", Texture.class));
        pigAlert.setPosition(pigButton.getX()+pigButton.getWidth()*0.65f, pigButton.getY()+pigButton.getHeight()*0.65f);
        pigAlert.setOrigin(pigAlert.getWidth()/2, pigAlert.getHeight()/2);
        pigAlert.setScale(0f);

        settingsButton = new ClickableImage(AssetLoader.manager.get("images/ui/settings.png", Texture.class), settingsScale, true);
        settingsButton.setScale(settingsScale);
        // Right-aligned, with its scaled right edge 30 scaled units in from the base width.
        settingsButton.setPosition(GameConfig.getBaseWidth() - 30f * GameConfig.getScale() - settingsButton.getWidth() * settingsScale, 10f * GameConfig.getScale());
        settingsButton.setOrigin(settingsButton.getWidth()*settingsScale/2, settingsButton.getHeight()*settingsScale/2);
        settingsButton.addTapAction(new RunnableAction() {
            @Override
            public void run() {
                RiftGame.getInstance().gameScreen.hud.openSettingsPanel();
            }
        });

        albumButton = new ClickableImage(AssetLoader.manager.get("images/ui/disabled_album.png", Texture.class), albumScale, false);
        albumButton.setScale(albumScale);
        // Laid out leftward from settings with a 35-unit gap, so album and settings hug the right
        // edge.
        albumButton.setPosition(settingsButton.getX() - albumButton.getWidth() * albumScale - 35f * GameConfig.getScale(), 10f * GameConfig.getScale());
        albumButton.setOrigin(albumButton.getWidth()*albumScale/2, albumButton.getHeight()*albumScale/2);
        albumButton.addTapAction(new RunnableAction() {
            @Override
            public void run() {dismissAlbumAlert();
                RiftGame.getInstance().gameScreen.hud.openAlbum();
            }});

        albumAlert = new Image(AssetLoader.manager.get("images/ui/achtung.png", Texture.class));
        albumAlert.setPosition(albumButton.getX()+albumButton.getWidth()*0.65f, albumButton.getY()+albumButton.getHeight()*0.65f);
        albumAlert.setOrigin(albumAlert.getWidth()/2, albumAlert.getHeight()/2);
        albumAlert.setScale(0f);

        // Buttons are added first, badges next and the finger last, so badges draw over icons and
        // the finger over everything.
        addActor(pickaxeButton);
        addActor(backpackButton);
        addActor(albumButton);
        addActor(pigButton);
        addActor(settingsButton);

        addActor(backpackAlert);
        addActor(pickaxeAlert);
        addActor(pigAlert);
        addActor(albumAlert);

        fingerHint = new Image(AssetLoader.manager.get("images/ui/finger.png", Texture.class));
        fingerHint.setPosition(pickaxeButton.getX() + pickaxeButton.getWidth() / 2, pickaxeButton.getY() + 5 * GameConfig.getScale());
        fingerHint.addAction(forever(sequence(scaleTo(0.7f, 0.7f, 0.4f), scaleTo(0.9f, 0.9f, 0.4f))));
        // Not touchable, so taps on the finger fall through to the button beneath it.
        fingerHint.setTouchable(Touchable.disabled);
        addActor(fingerHint);
    }

    /**
     * clearActions stops any running pulse, so repeated calls restart the pulse instead of
     * stacking. The badge grows to 1 over 0.3 s, then loops from 0.8 (1.3 s, bounce) back to 1
     * (0.3 s), a 1.6 s cycle.
     */
    private static void startPulse(Image img) {
        img.clearActions();
        img.addAction(sequence(scaleTo(1f, 1f, 0.3f, Interpolation.fade),forever(sequence(scaleTo(0.8f, 0.8f, 1.3f, Interpolation.bounceOut),scaleTo(1f, 1f, 0.3f, Interpolation.fade)))));
    }

    /**
     * Hides the badge but keeps its last scale, so the next startPulse grows it from there.
     */
    private static void hideImage(Image img) {
        img.clearActions();
        img.setVisible(false);
    }

    /**
     * This does nothing unless the album alert is showing. In that case the tap hint is emptied
     * now and a ScrollPromptTask runs 0.4 s later.
     */
    public void dismissAlbumAlert() {
        if (albumAlert.isVisible()) {
            hideImage(albumAlert);
            TapHint hint = RiftGame.getInstance().gameScreen.hud.tapHint;
            hint.clearChildren();
            Timer.schedule(new TapHint.ScrollPromptTask(hint), 0.4f);
        }
    }

    /**
     * Each returns a button's bottom-left corner, its position within this bar, converted to stage
     * coordinates.
     */
    public Vector2 getPickaxeStageCoords() {return localToStageCoordinates( new Vector2(pickaxeButton.getX(),pickaxeButton.getY()) );}
    public Vector2 getBackpackStageCoords() {return localToStageCoordinates( new Vector2(backpackButton.getX(),backpackButton.getY()) );}
    public Vector2 getPigStageCoords() {return localToStageCoordinates( new Vector2(pigButton.getX(),pigButton.getY()) );}
    public Vector2 getAlbumStageCoords() {return localToStageCoordinates( new Vector2(albumButton.getX(),albumButton.getY()) );}
    public Vector2 getSettingsStageCoords() {return localToStageCoordinates( new Vector2(settingsButton.getX(),settingsButton.getY()) );}

    /**
     * Does nothing while the pickaxe is hidden. The finger is not moved, so after unlockBackpack
     * it shows on the backpack.
     */
    public void showFingerOnPickaxe() {
        if (pickaxeButton.isVisible()) {
            fingerHint.addAction(forever(sequence(scaleTo(0.7f, 0.7f, 0.4f), scaleTo(0.9f, 0.9f, 0.4f))));
            fingerHint.setVisible(true);
        }
    }

    public void shakeAlbumAndShowHelp() {
        // Rotates +10 then -10 degrees over 0.2 s each, ending at the starting angle.
        albumButton.addAction(sequence(Actions.rotateBy(10, 0.2f, Interpolation.bounceOut), Actions.rotateBy(-10, 0.2f, Interpolation.bounceOut)));
        // Help is shown only on level 0 past its third card. It is shown once: the
        // flag is stored and flushed straight away.
        if (RiftGame.getInstance().gameScreen.levelSelector.getLevel() == 0 && RiftGame.getInstance().gameScreen.levelSelector.getScenarioNumber() > 3) {
            Preferences prefs = Gdx.app.getPreferences(GameConfig.helpPrefsName);
            // The dialog shows when the key is missing or stored as false.
            if (!prefs.contains(GameConfig.helpAlbumKey) || !prefs.getBoolean(GameConfig.helpAlbumKey)) {
                InfoDialog dialog = new InfoDialog(UiFactory.localize("helpAlbum"), AssetLoader.manager.get("images/ui/album.png", Texture.class), MenuItem.album);
                RiftGame.getInstance().gameScreen.hud.addActor(dialog);
                prefs.putBoolean(GameConfig.helpAlbumKey, true);
                prefs.flush();
            }
        }
    }

    public void shakePickaxe() {
        pickaxeButton.addAction(sequence(Actions.rotateBy(10, 0.2f, Interpolation.bounceOut), Actions.rotateBy(-10, 0.2f, Interpolation.bounceOut)));
    }

    /**
     * Same as showPickaxe, plus turning the finger back on at its current spot.
     */
    public void enablePickaxe() { showPickaxe();
        fingerHint.setVisible(true);
    }

    public void showPickaxe() {
        pickaxeButton.setVisible(true);
        pickaxeButton.setTexture(AssetLoader.manager.get("images/ui/Pickaxe.png", Texture.class));
    }

    public void unlockBackpack() {
        // Unlocking also turns off gameScreen.touchListener and moves the finger to 10 scaled
        // units right of the backpack's center and 5 above its bottom.
        backpackUnlocked = true;
        RiftGame.getInstance().gameScreen.touchListener.enabled = false;
        backpackButton.setVisible(true);
        backpackButton.setTexture(AssetLoader.manager.get("images/ui/backpack.png", Texture.class));
        fingerHint.setPosition(backpackButton.getX() + backpackButton.getWidth() / 2 + 10 * GameConfig.getScale(), backpackButton.getY() + 5 * GameConfig.getScale());
        fingerHint.addAction(forever(sequence(scaleTo(0.7f, 0.7f, 0.4f), scaleTo(0.9f, 0.9f, 0.4f))));
        fingerHint.setVisible(true);
    }

    public boolean isBackpackReady() {
        // Reports ClickableImage's enabled flag, the same flag that showBackpackAlert and
        // showPigAlert require.
        return backpackButton.enabled;
    }

    public void showAlbum() {
        albumButton.setVisible(true);
        albumButton.setTexture(AssetLoader.manager.get("images/ui/album.png", Texture.class));
    }

    /**
     * Changes visibility only, so disabled textures stay until refreshIcons or a show method swaps
     * them.
     */
    public void showMainButtons() {
        albumButton.setVisible(true);
        backpackButton.setVisible(true);
        pigButton.setVisible(true);
        pickaxeButton.setVisible(true);
    }

    public void refreshIcons() {
        // Swaps the four main buttons to their real textures without touching visibility; settings
        // is built with its real texture.
        backpackButton.setTexture(AssetLoader.manager.get("images/ui/backpack.png", Texture.class));
        pickaxeButton.setTexture(AssetLoader.manager.get("images/ui/Pickaxe.png", Texture.class));
        pigButton.setTexture(AssetLoader.manager.get("images/ui/pig/icon.png", Texture.class));
        albumButton.setTexture(AssetLoader.manager.get("images/ui/album.png", Texture.class));
    }

    public void hideAllButtons() {
        // Hides settings too, but leaves backpackAlert and pickaxeAlert as they are.
        albumButton.setVisible(false);
        backpackButton.setVisible(false);
        pigButton.setVisible(false);
        pigAlert.setVisible(false);
        pickaxeButton.setVisible(false);
        fingerHint.setVisible(false);
        albumAlert.setVisible(false);
        settingsButton.setVisible(false);
    }

    public void showSettings() {
        settingsButton.setVisible(true);
    }

    public void showPigAlert() {
        // The pig badge pulses only while its button is enabled, whereas the album and pickaxe
        // badges below show unconditionally.
        if (pigButton.enabled) {
            SoundEffects.playNewItem();pigAlert.setVisible(true);
            startPulse(pigAlert);
        }
    }

    public void showPigIcon() {
        pigButton.setVisible(true);
        pigButton.setTexture(AssetLoader.manager.get("images/ui/pig/icon.png", Texture.class));
    }

    public void showAlbumAlert() {
        SoundEffects.playNewItem();
        albumAlert.setVisible(true);
        startPulse(albumAlert);
    }

    public void showPickaxeAlert() {
        SoundEffects.playNewItem();
        pickaxeAlert.setVisible(true);
        startPulse(pickaxeAlert);
    }

    public void showBackpackAlert() {
        // Skips if the badge is already showing or the button is disabled. It pulses twice and
        // shrinks away over 0.3+1+0.3+1+0.3+0.3 = 3.2 s, then hides itself at scale 0.
        if (!backpackAlert.isVisible() && backpackButton.enabled) { final Image alert = backpackAlert;
            alert.setVisible(true);
            alert.clearActions();
            alert.addAction(sequence(scaleTo(1f, 1f, 0.3f, Interpolation.fade),
                    sequence(
                            scaleTo(0.8f, 0.8f, 1f, Interpolation.bounceOut),
                            scaleTo(1f, 1f, 0.3f, Interpolation.fade),
                            scaleTo(0.8f, 0.8f, 1f, Interpolation.bounceOut),
                            scaleTo(1f, 1f, 0.3f, Interpolation.fade),
                            scaleTo(0f, 0f, 0.3f, Interpolation.fade),
                            new RunnableAction(){ @Override public void run(){ alert.setVisible(false); } }
                    )
            ));
        }
    }

    public void hidePickaxeAlert() {
        // Stops the pulse and hides the badge; pickaxe taps call this too.
        hideImage(pickaxeAlert);
    }

    public void hidePigAlert() {
        hideImage(pigAlert);
    }
}
