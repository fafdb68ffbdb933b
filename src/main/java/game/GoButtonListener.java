/*
 * Handles presses of the scene's Go button, which GoButtonRevealTask fades in after a scenario or
 * checkpoint is shown. Each press starts the level timer and turns touch input back on after
 * showNextScenario or showCheckpoint turned it off. It also hides the share and leaderboard
 * buttons. A visible checkpoint, or else the current scenario image, is then animated away over
 * 1.1 seconds and ends in GoCheckpointDismiss or GoScenarioDismiss; with neither, the scene is
 * just emptied.
 */
package game;

import app.core.ScoreTracker;
import app.audio.SoundEffects;
import app.core.GameConfig;
import app.core.AssetLoader;
import app.core.UiFactory;
import app.ui.InfoDialog;
import app.ui.MenuItem;
import app.ui.RemoveAdOfferDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

final class GoButtonListener extends ChangeListener {
    GoButtonListener(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void changed(ChangeListener.ChangeEvent event, Actor actor) {
        ScoreTracker.startLevelTimer();
        RiftGame.getInstance().gameScreen.touchListener.enabled = true;
        SoundEffects.playClickOpen();
        this.scene.shareButton.setVisible(false);
        this.scene.leaderboardButton.setVisible(false);
        // The checkpoint is tested first because checkpointImage is non-null only from
        // showCheckpoint until GoCheckpointDismiss nulls it.
        if (this.scene.checkpointImage != null && this.scene.checkpointImage.isVisible()) {
            // getGameServices may return null, so each unlock is guarded.
            if (this.scene.level == 1 && RiftGame.getInstance().getGameServices() != null)
                RiftGame.getInstance().getGameServices().unlockAchievement("YOUR_ACHIEVEMENT_ID_1");
            if (this.scene.level == 5 && RiftGame.getInstance().getGameServices() != null)
                RiftGame.getInstance().getGameServices().unlockAchievement("YOUR_ACHIEVEMENT_ID_2");
            if (this.scene.level == 10 && RiftGame.getInstance().getGameServices() != null)
                RiftGame.getInstance().getGameServices().unlockAchievement("YOUR_ACHIEVEMENT_ID_3");
            // The score display built by CheckpointFinishAction is hidden before progress is saved
            // and the checkpoint image leaves.
            this.scene.scoreLabel.setVisible(false);
            this.scene.scoreBackground.setVisible(false);
            this.scene.starImage.setVisible(false);
            RiftGame.getInstance().gameScreen.saveProgress();
            this.scene.goButton.setVisible(false);
            SoundEffects.playBackgroundMusic();
            // Scales to half with a bounce in 0.4 s, then spins 690 degrees, shrinks to nothing
            // and slides toward (baseWidth/2 - 200*scale, -baseHeight/2 + 50*scale) together in
            // 0.7 s; the dismiss action runs only after both stages.
            this.scene.checkpointImage.addAction(Actions.sequence(Actions.scaleTo(0.5F, 0.5F, 0.4F, Interpolation.bounceOut),
                    Actions.parallel(Actions.rotateBy(690.0F, 0.7F), Actions.scaleTo(0.0F, 0.0F, 0.7F),
                            Actions.moveTo(GameConfig.getBaseWidth() / 2.0F - 200.0F * GameConfig.getScale(), -GameConfig.getBaseHeight() / 2.0F + 50.0F * GameConfig.getScale(), 0.7F)),
                    new GoCheckpointDismiss(this)));
        } else if (this.scene.scenarioImages != null && this.scene.scenarioImages.get(this.scene.scenarioIndex) != null) {
            this.scene.goButton.setVisible(false);
            RiftGame.getInstance().gameScreen.saveProgress();
            // The else belongs to the inner if, so level 0 gets neither the rate popup nor an ad;
            // level 3's first scenario gets the delayed RateDialog, and every other case shows a
            // scenario ad.
            if (this.scene.level != 0)
                if (this.scene.level == 3 && this.scene.scenarioIndex == 0) {
                    Timer.schedule(new DelayedPopupTask(this.scene), 1.5F);
                } else {
                    RiftGame.getInstance().ads.showScenario();
                    // The first interstitial brings the shop's help once; its button opens the
                    // settings panel and leaves the settings button on the menu bar.
                    Preferences prefs = Gdx.app.getPreferences(GameConfig.helpPrefsName);
                    // The flag lives in its own preferences and is flushed at once, so the
                    // InfoDialog is not added again once the flag is saved.
                    if (!prefs.getBoolean(GameConfig.helpAdsKey)) {
                        RiftGame.getInstance().gameScreen.hud.addActor(new InfoDialog(UiFactory.localize("helpAds"), AssetLoader.manager.get("images/ui/settings.png", Texture.class), MenuItem.shop));
                        prefs.putBoolean(GameConfig.helpAdsKey, true);
                        prefs.flush();
                    }
                }
            this.scene.scenarioImages.get(this.scene.scenarioIndex)
                    .addAction(Actions.sequence(Actions.scaleTo(0.5F, 0.5F, 0.4F, Interpolation.bounceOut),
                            Actions.parallel(Actions.rotateBy(690.0F, 0.7F), Actions.scaleTo(0.0F, 0.0F, 0.7F),
                                    Actions.moveTo(GameConfig.getBaseWidth() / 2.0F - 200.0F * GameConfig.getScale(), -GameConfig.getBaseHeight() / 2.0F + 50.0F * GameConfig.getScale(), 0.7F)),
                            new GoScenarioDismiss(this)));
            // On level 0 the first scenario either pauses device services and offers ad removal,
            // with GoScenarioDismiss resuming them later, or starts the tutorial; the second
            // scenario continues the tutorial.
            if (this.scene.level == 0 && this.scene.scenarioIndex == 0)
                if (RiftGame.getInstance().getDeviceServices().isPremium()) {
                    RiftGame.getInstance().getDeviceServices().pause();
                    RiftGame.getInstance().gameScreen.uiStage.addActor(new RemoveAdOfferDialog());
                } else {
                    RiftGame.getInstance().gameScreen.startTutorial();
                }
            if (this.scene.level == 0 && this.scene.scenarioIndex == 1)
                RiftGame.getInstance().gameScreen.continueTutorial();
            // Income starts here for scenarios; for checkpoints GoCheckpointDismiss starts it
            // after the animation instead.
            RiftGame.getInstance().gameScreen.startIncome();
        } else {
            // Reached when the scenario list or its current entry is null; the scene is just
            // emptied.
            this.scene.clearChildren();
        }
    }
}
