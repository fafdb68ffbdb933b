/*
 * Connects the game's Store actions to in-app billing through IabHelper and mirrors each owned
 * item into the libGDX purchase Preferences that the rest of the game reads. The constructor
 * builds the listeners and starts setup; when setup succeeds, the inventory listener runs a
 * restore pass that sets a flag for every item the inventory reports as owned. Each purchase
 * method posts launchPurchaseFlow to the Android UI thread with the one shared purchase listener.
 * On success that listener logs the SKU, writes and flushes the matching flags, and schedules a
 * task 0.1 s later that unpauses a locked game screen and shows a confirmation popup. dispose()
 * nulls billingHelper, and the callbacks and purchase methods check that field before acting.
 */
package calbebex.rift;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.flurry.android.FlurryAgent;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.Store;
import app.core.GameConfig;
import app.core.ScoreTracker;
import app.core.UiFactory;
import game.SkeletonLift;
import app.gems.GemType;
import app.goblin.AnimatedActor;
import app.ui.InfoPopup;
import app.ui.PauseOverlay;

import calbebex.rift.util.IabHelper;
import calbebex.rift.util.IabResult;
import calbebex.rift.util.Inventory;
import calbebex.rift.util.OnInventoryListener;
import calbebex.rift.util.OnPurchaseFinishedListener;
import calbebex.rift.util.OnSetupFinishedListener;
import calbebex.rift.util.Purchase;

import java.util.ArrayList;

/**
 * Implements Store so game code can start purchases without knowing about Android billing; it is
 * also Disposable because the helper must be released when the game shuts down.
 */
public final class BillingManager implements Disposable, Store {

    /**
     * The four key parts are joined in order 1, 2, 3, 4 with no separator and passed as the second
     * IabHelper constructor argument; nothing else reads them.
     */
    final String keyPart1;
    final String keyPart2;
    final String keyPart3;
    final String keyPart4;
    /**
     * Host activity: launchPurchaseFlow receives it, and runOnUiThread uses it to move each
     * purchase flow off the calling thread.
     */
    AndroidApplication activity;

    /**
     * The In-app billing
     */
    IabHelper billingHelper;
    /**
     * Runs once when startSetup finishes; on success it starts the restore query.
     */
    OnSetupFinishedListener setupListener;
    /**
     * Shared by every purchase method, so this one callback must handle every SKU the methods can
     * launch.
     */
    OnPurchaseFinishedListener purchaseListener;
    /**
     * Restore pass for the first inventory query; it only ever sets flags to true, so a flag stays
     * set even if the item later drops out of the inventory.
     */
    OnInventoryListener inventoryListener;
    /**
     * Callback for the follow-up query that carries an explicit SKU list; nothing is read from its
     * result or its inventory.
     */
    OnInventoryListener noOpInventoryListener;


    /**
     * Steps run in this order: build the setup listener, create the helper with the joined key,
     * start setup, then build the purchase, inventory and no-op listeners that the later callbacks
     * use.
     */
    public BillingManager(final AndroidApplication activity) {
        keyPart1 = "YOUR_LICENSE_KEY_PART1";
        keyPart2 = "YOUR_LICENSE_KEY_PART2";
        keyPart3 = "YOUR_LICENSE_KEY_PART3";
        keyPart4 = "YOUR_LICENSE_KEY_PART4";
        setupListener = new OnSetupFinishedListener() {
            @Override
            public final void onSetupFinished(IabResult result) {
                // If setup fails, the result is printed and no inventory query runs, so the stored
                // purchase flags keep whatever values they had.
                if (!result.isSuccess()) {
                    System.out.println("Problem setting up In-app Billing: " + result);
                } else {
                    // Starting the query sits inside try/catch so that any exception it throws
                    // cannot escape the setup callback.
                    try {
                        // get inventory to check if purchased
                        billingHelper.queryInventoryAsync(null, inventoryListener);
                    } catch (Exception e) {
                        // A failed query start simply ends the callback; no flags are written in
                        // that case.
                        return;
                    }
                }
            }
        };
        this.activity = activity;
        // The helper keeps the activity and the joined key; the constructor then calls startSetup
        // on it.
        billingHelper = new IabHelper(activity, keyPart1 + keyPart2 + keyPart3 + keyPart4);
        // Setup is started before the purchase and inventory listeners below are assigned; its
        // outcome arrives through setupListener.
        billingHelper.startSetup(setupListener);

        // The SKU reported by the billing result decides which flags are saved and which popup
        // appears; an SKU that matches none of the strings below changes nothing.
        this.purchaseListener = new OnPurchaseFinishedListener() {
            @Override
            public final void onPurchaseFinished(IabResult result, Purchase info) {
                // A null Purchase, or a helper already nulled by dispose(), makes the callback
                // return without touching prefs or UI.
                if (info != null && billingHelper != null) {
                    //if purchase is successful
                    if (!result.isFailure()) {
                        // SKUs are compared with equals against literal strings, and these strings
                        // must match the ones the purchase methods pass to launchPurchaseFlow.
                        if (info.getSku().equals("remove_ads")) {
                            // Logs a Flurry event named after the SKU before any state changes.
                            FlurryAgent.logEvent("remove_ads");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // Sets the no-ads flag in the purchase preferences, which are kept
                            // apart from the general settings read through GameConfig.prefsName.
                            purchasedPrefs.putBoolean(GameConfig.noAdsKey, true);
                            // Flushes right away so the entitlement is on disk before the deferred
                            // UI work runs, and it survives if the app is killed.
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                // Runs once, 0.1 s after scheduling on libGDX's Timer, which takes
                                // the screen changes out of the billing callback itself.
                                @Override
                                public final void run() {
                                    // With no game screen (for example while on MainScreen) the
                                    // task does nothing visible; the flag saved above is read from
                                    // prefs later.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        // Restarts the level timer whenever a game screen exists,
                                        // whether or not its input was locked.
                                        ScoreTracker.startLevelTimer();

                                        // Only a locked screen has its pause undone: services and
                                        // ads resume, input comes back, sound and income restart,
                                        // animations resume and the pause overlay is removed.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            // Device services may still be unset, so resume() is
                                            // called only when getDeviceServices() returns
                                            // non-null.
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            // ads is dereferenced without a null check, so
                                            // RiftGame.ads must already be set by the time a
                                            // purchase completes on a locked screen.
                                            RiftGame.getInstance().ads.onGameResumed();
                                            // Clearing the flag before input is re-enabled keeps
                                            // the screen from treating itself as still locked.
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            // A visible tap hint selects game input; otherwise
                                            // stage input is enabled, the same choice the screen
                                            // makes on its own.
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            // Reads the mute setting from the general preferences,
                                            // not from the purchase preferences written above.
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // getBoolean gives false for a missing key, so a
                                            // player who never touched mute (no key) gets soundOn
                                            // = true and music resumes; a stored true skips both.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            // Sound effects resume whether or not music is muted.
                                            SoundEffects.resumeAllSounds();
                                            // Starts the screen's income again as part of undoing
                                            // the pause.
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            // Each SkeletonLift directly under levelGroup
                                            // refreshes its children; actors nested deeper are not
                                            // visited.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            // Resumes every AnimatedActor directly in the HUD.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // Removes only the first PauseOverlay in the HUD;
                                            // break stops the loop straight after remove() so it
                                            // never keeps walking the child list it just changed.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // AssetManager.get throws if this texture is not already
                                        // loaded, so it must be part of the loaded assets before
                                        // any purchase completes.
                                        final Texture bg = AssetLoader.manager.get("images/ui/settings/ad.png", Texture.class);
                                        // The popup text comes from UiFactory.localize with a
                                        // fixed key for this SKU.
                                        InfoPopup popup = new InfoPopup(bg, UiFactory.localize("purchaseNoAds"));
                                        // The popup goes on uiStage, so it shows whether input was
                                        // unlocked above or not.
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);

                                        // Tells the settings panel the item is owned; the pickaxe
                                        // branches below do not call this.
                                        RiftGame.getInstance().gameScreen.hud.settingsPanel.markPurchased("remove_ads");
                                    }
                                }
                            }, 0.1f);
                        } else if (info.getSku().equals("remove_ad_double_energy")) {
                            // Bundle purchase: after the log, the flags and the UI steps follow
                            // the same pattern as remove_ads.
                            FlurryAgent.logEvent("remove_ad_double_energy");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // Writes both the double-energy flag and the no-ads flag, so every
                            // check for either flag sees this one purchase as covering it.
                            purchasedPrefs.putBoolean(GameConfig.doubleEnergyKey, true);
                            purchasedPrefs.putBoolean(GameConfig.noAdsKey, true);
                            // One flush persists both writes together.
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                // Deferred UI task for the bundle, also run 0.1 s later on
                                // libGDX's Timer.
                                @Override
                                public final void run() {
                                    // Same guard: the task does nothing without a game screen, and
                                    // the stored flags still apply later.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        ScoreTracker.startLevelTimer();

                                        // The unpause steps here repeat the remove_ads branch one
                                        // for one; a change to the resume order has to be made in
                                        // every branch.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            RiftGame.getInstance().ads.onGameResumed();
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // Missing mute key counts as unmuted here as well,
                                            // because getBoolean falls back to false.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            SoundEffects.resumeAllSounds();
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // As before, only the first PauseOverlay is removed,
                                            // and the loop stops after it.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // The HUD meter maximum becomes half of
                                        // GameConfig.maxEnergy; the double_energy_levels branch
                                        // applies the same value.
                                        RiftGame.getInstance().gameScreen.hud.setMeterMax(GameConfig.maxEnergy / 2);
                                        final Texture bg1 = AssetLoader.manager.get("images/ui/settings/ad.png", Texture.class);
                                        final Texture bg2 = AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class);
                                        // This InfoPopup constructor takes two background
                                        // textures: the no-ads image first, then the energy image.
                                        InfoPopup popup = new InfoPopup(bg1, bg2, UiFactory.localize("purchaseNoAdsDoubleEnergy"));
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);

                                        // Marks the bundle SKU, not the separate remove_ads SKU,
                                        // as purchased in the settings panel.
                                        RiftGame.getInstance().gameScreen.hud.settingsPanel.markPurchased("remove_ad_double_energy");
                                    }
                                }
                            }, 0.1f);
                        } else if (info.getSku().equals("double_energy_levels")) {
                            // Energy-and-levels purchase: logs the SKU, then sets the
                            // double-energy and levels-downloaded flags.
                            FlurryAgent.logEvent("double_energy_levels");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // This branch writes no no-ads flag, unlike the bundle above.
                            purchasedPrefs.putBoolean(GameConfig.doubleEnergyKey, true);
                            purchasedPrefs.putBoolean(GameConfig.levelsDownloadedKey, true);
                            // Flushes both flags before the deferred UI task is scheduled.
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                // Deferred UI task with the same 0.1 s delay and the same unpause
                                // steps.
                                @Override
                                public final void run() {
                                    // Without a game screen nothing else happens, and the flags
                                    // take effect later from prefs.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        ScoreTracker.startLevelTimer();

                                        // Runs the shared unpause sequence only when the screen's
                                        // input is locked.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            RiftGame.getInstance().ads.onGameResumed();
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // Music resumes unless the general preferences hold an
                                            // explicit true for the mute key.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            SoundEffects.resumeAllSounds();
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // Removes the first PauseOverlay found in the HUD and
                                            // then stops looking.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // Sets the same halved meter maximum as the bundle branch.
                                        RiftGame.getInstance().gameScreen.hud.setMeterMax(GameConfig.maxEnergy / 2);
                                        final Texture bg1 = AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class);
                                        final Texture bg2 = AssetLoader.manager.get("images/ui/settings/all_levels.png", Texture.class);
                                        // Two-image popup with the energy image first and the
                                        // all-levels image second.
                                        InfoPopup popup = new InfoPopup(bg1, bg2, UiFactory.localize("purchaseDoubleEnergyLevels"));
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);

                                        // Records the double_energy_levels SKU in the settings
                                        // panel.
                                        RiftGame.getInstance().gameScreen.hud.settingsPanel.markPurchased("double_energy_levels");
                                    }
                                }
                            }, 0.1f);
                        } else if (info.getSku().equals("pickaxe_gold")) {
                            // Pickaxe purchases use GemType names, not GameConfig constants, as
                            // their preference keys.
                            FlurryAgent.logEvent("pickaxe_gold");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // The key is GemType.gold.toString(), the same key the restore pass
                            // writes, so both paths set one flag.
                            purchasedPrefs.putBoolean(GemType.gold.toString(), true);
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                @Override
                                public final void run() {
                                    // With no game screen, only the stored flag records the
                                    // pickaxe.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        ScoreTracker.startLevelTimer();

                                        // Shared unpause sequence, repeated here unchanged.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            RiftGame.getInstance().ads.onGameResumed();
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // Same mute rule: a missing key counts as unmuted.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            SoundEffects.resumeAllSounds();
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // Only the first PauseOverlay is removed.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // Applies the gold pickaxe to the HUD at once, so the
                                        // player does not need to reload for it to appear.
                                        RiftGame.getInstance().gameScreen.hud.upgradePickaxe(GemType.gold);
                                        //show popup
                                        final Texture bg1 = AssetLoader.manager.get("images/ui/dialogues/gold_pickaxe.png", Texture.class);
                                        // Single-image popup built from a dialogue texture rather
                                        // than a settings texture.
                                        InfoPopup popup = new InfoPopup(bg1, UiFactory.localize("purchaseGoldAxe"));
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);
                                    }
                                }
                            }, 0.1f);
                        } else if (info.getSku().equals("pickaxe_amethyst")) {
                            // Amethyst pickaxe: same steps as gold, keyed by GemType.amethyst.
                            FlurryAgent.logEvent("pickaxe_amethyst");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // Flag key is the amethyst gem type's toString(), matching the restore
                            // pass.
                            purchasedPrefs.putBoolean(GemType.amethyst.toString(), true);
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                // Deferred task with the same guard and the same unpause sequence.
                                @Override
                                public final void run() {
                                    // No game screen means no HUD upgrade now; the flag remains
                                    // the record.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        ScoreTracker.startLevelTimer();

                                        // Unpause runs only for a locked screen.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            RiftGame.getInstance().ads.onGameResumed();
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // Music resumes only when the stored mute value is not
                                            // true.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            SoundEffects.resumeAllSounds();
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // First PauseOverlay only, then break.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // Upgrades the HUD pickaxe to amethyst.
                                        RiftGame.getInstance().gameScreen.hud.upgradePickaxe(GemType.amethyst);
                                        // show popup
                                        final Texture bg1 = AssetLoader.manager.get("images/ui/dialogues/amethyst_pickaxe.png", Texture.class);
                                        // The popup uses the amethyst dialogue image and its own
                                        // localization key.
                                        InfoPopup popup = new InfoPopup(bg1, UiFactory.localize("purchaseAmethystPickaxe"));
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);
                                    }
                                }
                            }, 0.1f);
                        } else if (info.getSku().equals("pickaxe_emerald")) {
                            // Emerald pickaxe: same steps, keyed by GemType.emerald.
                            FlurryAgent.logEvent("pickaxe_emerald");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // Emerald flag, under the same key the restore pass uses.
                            purchasedPrefs.putBoolean(GemType.emerald.toString(), true);
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                // Deferred task, 0.1 s, same structure as the other pickaxe
                                // branches.
                                @Override
                                public final void run() {
                                    // Skipped entirely when no game screen exists.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        ScoreTracker.startLevelTimer();

                                        // Shared unpause sequence for a locked screen.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            RiftGame.getInstance().ads.onGameResumed();
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // A missing mute key counts as unmuted.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            SoundEffects.resumeAllSounds();
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // Removes at most one PauseOverlay.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // Upgrades the HUD pickaxe to emerald.
                                        RiftGame.getInstance().gameScreen.hud.upgradePickaxe(GemType.emerald);
                                        //show popup
                                        final Texture bg = AssetLoader.manager.get("images/ui/dialogues/emerald_pickaxe.png", Texture.class);
                                        // Single-image emerald popup.
                                        InfoPopup popup = new InfoPopup(bg, UiFactory.localize("purchaseEmeraldPickaxe"));
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);
                                    }
                                }
                            }, 0.1f);
                        }
                        // This test begins a new if rather than continuing the chain above;
                        // because each SKU string differs, at most one branch in the whole
                        // callback still matches a given purchase.
                        if (info.getSku().equals("pickaxe_sandara")) {
                            // Sandara pickaxe: same steps as the other pickaxes.
                            FlurryAgent.logEvent("pickaxe_sandara");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // Flag keyed by GemType.sandara.toString().
                            purchasedPrefs.putBoolean(GemType.sandara.toString(), true);
                            // Persisted before the UI work is scheduled.
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                // Deferred task with the same delay and guard.
                                @Override
                                public final void run() {
                                    // Without a game screen only the stored flag changes.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        ScoreTracker.startLevelTimer();

                                        // Shared unpause sequence for a locked screen.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            RiftGame.getInstance().ads.onGameResumed();
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // Music resumes unless mute is stored as true.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            SoundEffects.resumeAllSounds();
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // Removes the first PauseOverlay only.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // Upgrades the HUD pickaxe to sandara.
                                        RiftGame.getInstance().gameScreen.hud.upgradePickaxe(GemType.sandara);
                                        // show popup
                                        final Texture bg1 = AssetLoader.manager.get("images/ui/dialogues/sandara_pickaxe.png", Texture.class);
                                        // Sandara popup with its own image and text key.
                                        InfoPopup popup = new InfoPopup(bg1, UiFactory.localize("purchaseSandaraPickaxe"));
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);
                                    }
                                }
                            }, 0.1f);
                        } else if (info.getSku().equals("pickaxe_chrysolite")) {
                            // Chrysolite pickaxe, the last SKU this listener handles.
                            FlurryAgent.logEvent("pickaxe_chrysolite");
                            //change bool
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            // Flag keyed by GemType.chrysolite.toString(), which the restore pass
                            // also checks.
                            purchasedPrefs.putBoolean(GemType.chrysolite.toString(), true);
                            // Flushed right away, like every other purchase flag.
                            purchasedPrefs.flush();

                            //UI stuff
                            Timer.schedule(new Timer.Task() {
                                // Deferred task that does the same unpause and popup work.
                                @Override
                                public final void run() {
                                    // Skipped when no game screen exists.
                                    if (RiftGame.getInstance().gameScreen != null) {
                                        ScoreTracker.startLevelTimer();

                                        // Shared unpause sequence for a locked screen.
                                        if (RiftGame.getInstance().gameScreen.inputLocked) {
                                            if (RiftGame.getInstance().getDeviceServices() != null) {
                                                RiftGame.getInstance().getDeviceServices().resume();
                                            }
                                            RiftGame.getInstance().ads.onGameResumed();
                                            RiftGame.getInstance().gameScreen.inputLocked = false;
                                            if (RiftGame.getInstance().gameScreen.hud.tapHint.isVisible()) {
                                                RiftGame.getInstance().gameScreen.enableGameInput();
                                            } else {
                                                RiftGame.getInstance().gameScreen.enableStageInput();
                                            }

                                            final Preferences prefs;
                                            prefs = Gdx.app.getPreferences(GameConfig.prefsName);
                                            // Missing mute key counts as unmuted.
                                            if (!prefs.getBoolean(GameConfig.muteKey)) {
                                                RiftGame.getInstance().soundOn = true;
                                                SoundEffects.resumeMusic();
                                            }
                                            SoundEffects.resumeAllSounds();
                                            RiftGame.getInstance().gameScreen.startIncome();
                                            for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                                                if (actor instanceof SkeletonLift) {
                                                    ((SkeletonLift) actor).refreshChildren();
                                                }
                                            }
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof AnimatedActor) {
                                                    ((AnimatedActor) actor).resume();
                                                }
                                            }
                                            // Removes one PauseOverlay, then stops.
                                            for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
                                                if (actor instanceof PauseOverlay) {
                                                    actor.remove();
                                                    break;
                                                }
                                            }
                                        }

                                        // Upgrades the HUD pickaxe to chrysolite.
                                        RiftGame.getInstance().gameScreen.hud.upgradePickaxe(GemType.chrysolite);
                                        // show popup
                                        final Texture bg1 = AssetLoader.manager.get("images/ui/dialogues/chrysolite_pickaxe.png", Texture.class);
                                        // Chrysolite popup with its dialogue image and text key.
                                        InfoPopup popup = new InfoPopup(bg1, UiFactory.localize("purchaseChrysolitePickaxe"));
                                        RiftGame.getInstance().gameScreen.uiStage.addActor(popup);
                                    }
                                }
                            }, 0.1f);
                        }
                    }
                }
            }
        };
        // Restores entitlements after setup: each item the inventory reports as purchased gets its
        // flags set, with no UI change and no analytics event.
        inventoryListener = new OnInventoryListener() {
            @Override
            public final void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // Have we been disposed of in the meantime? If so, quit.
                if (billingHelper != null) {
                    // Is it a failure?
                    if (!result.isFailure()) {
                        // SKU list for the follow-up query whose result goes to the no-op
                        // listener.
                        final ArrayList<String> skus = new ArrayList<>();
                        skus.add("remove_ads");
                        skus.add("remove_ad_double_energy");
                        skus.add("pickaxe_gold");
                        skus.add("pickaxe_amethyst");
                        skus.add("pickaxe_emerald");
                        skus.add("pickaxe_sandara");
                        // Issued before the flags below are written; its own callback arrives
                        // later and reads nothing.
                        billingHelper.queryInventoryAsync(skus, noOpInventoryListener);

                        //check if the items had been changed
                        if (inv.getPurchase("remove_ads") != null) {
                            // Restored no-ads flag; each owned item gets its own flush, so flags
                            // already written stay saved if a later lookup throws.
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GameConfig.noAdsKey, true);
                            purchasedPrefs.flush();
                        }
                        // The bundle restores both no-ads and double energy, matching what its
                        // purchase branch writes.
                        if (inv.getPurchase("remove_ad_double_energy") != null) {
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GameConfig.doubleEnergyKey, true);
                            purchasedPrefs.putBoolean(GameConfig.noAdsKey, true);
                            purchasedPrefs.flush();
                        }
                        // Restores double energy and levels-downloaded, the same pair the purchase
                        // branch writes.
                        if (inv.getPurchase("double_energy_levels") != null) {
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GameConfig.doubleEnergyKey, true);
                            purchasedPrefs.putBoolean(GameConfig.levelsDownloadedKey, true);
                            purchasedPrefs.flush();
                        }
                        // Pickaxe flags are restored under GemType toString() keys, so the HUD can
                        // read the same key after either a purchase or a restore.
                        if (inv.getPurchase("pickaxe_gold") != null) {
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GemType.gold.toString(), true);
                            purchasedPrefs.flush();
                        }
                        // Amethyst pickaxe restore.
                        if (inv.getPurchase("pickaxe_amethyst") != null) {
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GemType.amethyst.toString(), true);
                            purchasedPrefs.flush();
                        }
                        // Emerald pickaxe restore.
                        if (inv.getPurchase("pickaxe_emerald") != null) {
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GemType.emerald.toString(), true);
                            purchasedPrefs.flush();
                        }
                        // Sandara pickaxe restore.
                        if (inv.getPurchase("pickaxe_sandara") != null) {
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GemType.sandara.toString(), true);
                            purchasedPrefs.flush();
                        }
                        // Chrysolite pickaxe restore; it is checked here even though the SKU list
                        // sent above leaves it out.
                        if (inv.getPurchase("pickaxe_chrysolite") != null) {
                            final Preferences purchasedPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
                            purchasedPrefs.putBoolean(GemType.chrysolite.toString(), true);
                            purchasedPrefs.flush();
                        }
                    }
                }
            }
        };
        // Takes the follow-up query's callback and acts on neither success nor failure.
        noOpInventoryListener = new OnInventoryListener() {
            @Override
            public final void onQueryInventoryFinished(IabResult result, Inventory inv) {
                if (result.isFailure()) {
                }
            }
        };

    }

    /**
     * Starts the remove_ads purchase; after dispose() nulls the helper the call does nothing.
     */
    @Override
    public final void purchaseRemoveAd() {
        if (billingHelper != null) {
            // The helper's endAsyncOperation is called on the caller's thread before the purchase
            // flow is posted.
            billingHelper.endAsyncOperation();
            // launchPurchaseFlow runs on the Android UI thread, since game code calls this method
            // from the libGDX thread.
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    // Any exception from launching is printed with its message only, and no
                    // purchase callback follows.
                    try {
                        billingHelper.launchPurchaseFlow(activity, "remove_ads",
                                purchaseListener);
                    } catch (Exception e) {
                        System.out.println("Exception removeAd" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Maps a gem type to its pickaxe SKU and starts that purchase; the result comes back through
     * purchaseListener.
     */
    @Override
    public final void purchaseGem(final GemType gemType) {
        // Does nothing once the helper has been disposed.
        if (billingHelper != null) {
            // Same sequence as the other purchase methods: end the helper's async operation, then
            // post the flow.
            billingHelper.endAsyncOperation();
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    try {
                        String text;
                        // Each SKU here must equal a string the purchase listener tests, or a
                        // completed purchase would save nothing.
                        switch(gemType) {
                            case gold:
                                text = "pickaxe_gold";
                                break;
                            case emerald:
                                text = "pickaxe_emerald";
                                break;
                            case amethyst:
                                text = "pickaxe_amethyst";
                                break;
                            case sandara:
                                text = "pickaxe_sandara";
                                break;
                            case chrysolite:
                                text = "pickaxe_chrysolite";
                                break;
                            default:
                                // A gem type with no case (anything other than the five listed)
                                // returns without launching a flow.
                                return;
                        }
                        billingHelper.launchPurchaseFlow(activity, text,
                                purchaseListener);
                    } catch (Exception e) {
                        // Launch exceptions are printed and swallowed.
                        System.out.println("exception buy pickaxe queryInventoryAsync " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Starts the remove_ad_double_energy bundle purchase, following the same guard and threading
     * rules as purchaseRemoveAd.
     */
    @Override
    public final void purchaseRemoveAdAndDoubleEnergy() {
        if (billingHelper != null) {
            // Ends the helper's async operation before the new flow is posted.
            billingHelper.endAsyncOperation();
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    try {
                        billingHelper.launchPurchaseFlow(activity, "remove_ad_double_energy",
                                purchaseListener);
                    } catch (Exception e) {
                        // A failed launch is only printed.
                        System.out.println("Exception removeAdDoubleEnergy" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Starts the double_energy_levels purchase the same way.
     */
    @Override
    public final void purchaseDoubleEnergyLevels() {
        if (billingHelper != null) {
            // Ends the helper's async operation first, as in every purchase method.
            billingHelper.endAsyncOperation();
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    try {
                        billingHelper.launchPurchaseFlow(activity, "double_energy_levels",
                                purchaseListener);
                    } catch (Exception e) {
                        // Launch exceptions are printed and swallowed.
                        System.out.println("Exception doubleEnergyLevels" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Disposes the helper once and nulls it; the null makes later purchase calls and pending
     * billing callbacks return early, and a second call does nothing.
     */
    @Override
    public final void dispose() {
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }
}
