/*
 * Runs as the last step of the checkpoint fade that LevelScene.showCheckpoint queues. It freezes
 * the level timer, lays out the level score on its background with the star beside it, and reports
 * the score under pendingLevel. Then it decides how to move on: every branch advances through
 * loadLevel(level + 1) except the one that adds a ConnectDialog, which leaves the scene on the
 * current level.
 */
package game;

import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.ScoreTracker;
import app.core.UiFactory;
import app.ui.ConnectDialog;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import calbebex.rift.RiftGame;

final class CheckpointFinishAction extends RunnableAction {
    CheckpointFinishAction(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void run() {
        ScoreTracker.pauseLevelTimer();
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = Fonts.getFont(FontType.regular);
        labelStyle.fontColor = new Color(0.25F, 0.17F, 0.28F, 1.0F);
        int score = ScoreTracker.getLevelScore();
        this.scene.scoreLabel = new Label("" + UiFactory.formatCount(score), labelStyle);
        this.scene.scoreLabel.setFontScale(1.2F * GameConfig.getScale());
        // pack() must run before the label's width is read for the centring below.
        this.scene.scoreLabel.pack();
        Texture texture = AssetLoader.manager.get("images/ui/score_bg.png", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.scene.scoreBackground = new Image(texture);
        // Centred horizontally on the integer half of the base width, e.g. a width of 720 and a
        // 300-wide background give x = 360 - 150 = 210; vertically it sits 50 scaled units below
        // three quarters of the height.
        this.scene.scoreBackground.setPosition((int) GameConfig.getBaseWidth() / 2 - this.scene.scoreBackground.getWidth() / 2.0F, GameConfig.getBaseHeight() * 3.0F / 4.0F - 50.0F * GameConfig.getScale());
        this.scene.addActor(this.scene.scoreBackground);
        // Placed after the background because its x is derived from it: centred on the background,
        // then pushed right by half the star's width so the star drawn to its left keeps the pair
        // roughly centred.
        this.scene.scoreLabel.setPosition(this.scene.scoreBackground.getX() + this.scene.scoreBackground.getWidth() / 2.0F - this.scene.scoreLabel.getWidth() / 2.0F + this.scene.starImage.getWidth() / 2.0F, this.scene.scoreBackground.getY() + 5.0F * GameConfig.getScale());
        this.scene.addActor(this.scene.scoreLabel);
        // The star goes to the left of the label with a scaled gap of 15, so this must follow the
        // label's positioning.
        this.scene.starImage.setPosition(this.scene.scoreLabel.getX() - this.scene.starImage.getWidth() - 15.0F * GameConfig.getScale(), this.scene.scoreBackground.getY() + 20.0F * GameConfig.getScale());
        this.scene.starImage.setVisible(true);
        this.scene.addActor(this.scene.starImage);
        if (RiftGame.getInstance().getGameServices() != null)
            RiftGame.getInstance().getGameServices().submitScore(this.scene.pendingLevel, score);
        Preferences preferences = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
        // Level 0, a stored no-ads flag or a premium device skip the ad checks and advance at
        // once.
        if (this.scene.level != 0 && !preferences.contains(GameConfig.noAdsKey) && !RiftGame.getInstance().getDeviceServices().isPremium()) {
            // With an ad ready, onHelp shows the current level's ad before the next level loads;
            // otherwise a stored levels-downloaded flag lets play continue, and without it a
            // ConnectDialog is shown and no level is loaded.
            if (RiftGame.getInstance().ads.isReady()) {
                this.scene.onHelp();
                this.scene.loadLevel(this.scene.level + 1);
            } else if (preferences.contains(GameConfig.levelsDownloadedKey) && preferences.getBoolean(GameConfig.levelsDownloadedKey)) {
                this.scene.loadLevel(this.scene.level + 1);
            } else {
                this.scene.addActor(new ConnectDialog());
            }
        } else {
            this.scene.loadLevel(this.scene.level + 1);
        }
    }
}
