/*
 * Group that shows full-screen scenario pictures and level checkpoints between play, and drives
 * the move from one level to the next. showNextScenario and showCheckpoint cover the screen with a
 * white overlay, swap the picture in through ScenarioRevealAction or CheckpointRevealAction, and
 * call showGoButton; GoButtonListener later animates the picture away. A checkpoint also queues
 * CheckpointFinishAction, which calls loadLevel to swap assets, refill the scenario list and
 * advance level. The action classes read and write the package-private fields directly, so these
 * fields are their shared state.
 */
package game;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import app.ui.LoadingIndicator;
import app.ui.ToggleImage;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

import java.util.ArrayList;

public final class LevelScene extends Group {
    TextButton goButton;
    ToggleImage shareButton;
    ToggleImage leaderboardButton;
    Image scoreBackground;
    Label scoreLabel;
    int level = 0;
    Image starImage;
    /**
     * Index into scenarioImages of the picture on screen; -1 means none yet, because
     * showNextScenario increments before use and getScenarioNumber adds one back.
     */
    int scenarioIndex = -1;
    /**
     * Non-null only from showCheckpoint until GoCheckpointDismiss; other classes use its
     * visibility to tell a checkpoint from a scenario.
     */
    Image checkpointImage;
    boolean transitioning = false;
    /**
     * White full-screen image faded in and out over the pictures to hide each swap.
     */
    Image fadeOverlay;
    /**
     * One image per scenario of the current level, in file order 1 to countFor(level).
     */
    ArrayList<Image> scenarioImages;
    LoadingIndicator checkpointHud;
    /**
     * Set to level + 1 by showCheckpoint and used as the id for submitScore and showLeaderboard.
     */
    int pendingLevel;

    /**
     * scenarioNumber is 1-based, e.g. 1 gives scenarioIndex 0, so the next showNextScenario shows
     * index 1. The scenario textures must already be loaded, since AssetManager.get throws for
     * assets that are not.
     */
    public LevelScene(int level, int scenarioNumber) {
        this.level = level;
        this.scenarioIndex = scenarioNumber - 1;
        this.scenarioImages = new ArrayList<>();
        int index = 1;
        while (index <= LevelData.countFor(this.level)) {
            Image image = new Image(AssetLoader.manager.get("images/scenario/" + level + "_" + index + ".jpg", Texture.class));
            image.setOrigin(image.getWidth() / 2.0F, image.getHeight() / 2.0F);
            this.scenarioImages.add(image);
            index++;
        }
        Texture texture = AssetLoader.manager.get("images/ui/star.png", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.starImage = new Image(texture);
        // The pixmap is needed only to build the texture and is disposed right after; the overlay
        // then starts fully transparent.
        Pixmap pixmap = new Pixmap((int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight(), Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        this.fadeOverlay = new Image(new Texture(pixmap));
        pixmap.dispose();
        this.fadeOverlay.addAction(Actions.fadeOut(0.0F));
        this.goButton = UiFactory.createButton(UiFactory.localize("go"));
        this.goButton.addListener(new GoButtonListener(this));
        this.goButton.setPosition(GameConfig.getBaseWidth() / 2.0F - this.goButton.getWidth() / 2.0F, 80.0F * GameConfig.getScale());
        this.goButton.setOrigin(this.goButton.getWidth() / 2.0F, this.goButton.getHeight() / 2.0F);
        // The Go button starts hidden and transparent until GoButtonRevealTask fades it in.
        this.goButton.addAction(Actions.fadeOut(0.0F));
        this.goButton.setVisible(false);
        // Share sits 50 scaled units from the left and leaderboard the same from the right, both
        // level with the Go button; neither becomes a child until GoButtonRevealTask adds it.
        this.shareButton = new ToggleImage(AssetLoader.manager.get("images/ui/shar_1.png", Texture.class), AssetLoader.manager.get("images/ui/shar_2.png", Texture.class));
        this.shareButton.setPosition(50.0F * GameConfig.getScale(), this.goButton.getY());
        this.shareButton.addTapAction(new ShareRunnable(this));
        this.leaderboardButton = new ToggleImage(AssetLoader.manager.get("images/ui/leaderboard_1.png", Texture.class), AssetLoader.manager.get("images/ui/leaderboard_2.png", Texture.class));
        this.leaderboardButton.setPosition(GameConfig.getBaseWidth() - this.leaderboardButton.getWidth() - 50.0F * GameConfig.getScale(), this.goButton.getY());
        this.leaderboardButton.addTapAction(new LeaderboardRunnable(this));
        // The scene stays hidden until a scenario or checkpoint is shown.
        setVisible(false);
    }

    /**
     * Same loading loop as the constructor, for a new level; the index is reset to -1 so the first
     * showNextScenario shows image 0.
     */
    private void loadScenario(int level) {
        this.scenarioIndex = -1;
        this.scenarioImages.clear();
        int index = 1;
        while (index <= LevelData.countFor(level)) {
            Image image = new Image(AssetLoader.manager.get("images/scenario/" + level + "_" + index + ".jpg", Texture.class));
            image.setOrigin(image.getWidth() / 2.0F, image.getHeight() / 2.0F);
            this.scenarioImages.add(image);
            index++;
        }
    }

    /**
     * Skipped while the button is already visible, so no extra reveal is queued then.
     */
    private void showGoButton() {
        if (!this.goButton.isVisible())
            Timer.schedule(new GoButtonRevealTask(this), 1.5F);
    }

    public final int getLevel() {
        return this.level;
    }

    /**
     * Called with level + 1 by CheckpointFinishAction. It unloads what the finished level used
     * (its music, matching musicFor, plus level-specific sounds and images and its three scroll
     * images) and then loads the next level's assets. finishLoading blocks until they are ready,
     * which loadScenario needs because it reads textures straight from the manager. level is
     * incremented rather than assigned, so it equals nextLevel only when called with level + 1.
     */
    public final void loadLevel(int nextLevel) {
        // release the assets of the level that was just finished
        int previousLevel = nextLevel - 1;
        // E.g. nextLevel 1 gives previousLevel 0, so main_0.mp3, the title and checkpoint assets
        // below and scroll/0_1 to 0_3 are unloaded.
        if (previousLevel <= 2)
            AssetLoader.manager.unload("music/main_" + previousLevel + ".mp3");
        if (previousLevel == 2) {
            AssetLoader.manager.unload("music/insect_fly.mp3");
            AssetLoader.manager.unload("music/boom.mp3");
            AssetLoader.manager.unload("music/flipflops_gravel_01.mp3");
            AssetLoader.manager.unload("music/flipflops_gravel_02.mp3");
        }
        if (previousLevel == 3) {
            AssetLoader.manager.unload("music/lift_down.mp3");
            AssetLoader.manager.unload("music/main_0.mp3");
            AssetLoader.manager.unload("music/trol_come.mp3");
            AssetLoader.manager.unload("music/trol_dead.mp3");
            AssetLoader.manager.unload("music/trol_hit.mp3");
            AssetLoader.manager.unload("images/scroll/rope.png");
            AssetLoader.manager.unload("images/hat.png");
        }
        if (previousLevel == 4) {
            AssetLoader.manager.unload("music/cart_roll.mp3");
            AssetLoader.manager.unload("music/main_1.mp3");
            AssetLoader.manager.unload("music/rat.mp3");
            AssetLoader.manager.unload("music/rat_dead.mp3");
        }
        if (previousLevel == 5)
            AssetLoader.manager.unload("music/main_2.mp3");
        if (previousLevel == 6) {
            AssetLoader.manager.unload("music/main_1.mp3");
            AssetLoader.manager.unload("music/trol_come.mp3");
            AssetLoader.manager.unload("music/trol_dead.mp3");
            AssetLoader.manager.unload("music/trol_hit.mp3");
            AssetLoader.manager.unload("images/drib.png");
            AssetLoader.manager.unload("music/flipflops_gravel_02.mp3");
            AssetLoader.manager.unload("music/water_drop_1.mp3");
            AssetLoader.manager.unload("music/water_drop_2.mp3");
        }
        if (previousLevel == 0) {
            AssetLoader.manager.unload("images/game_title.png");
            AssetLoader.manager.unload("images/checkpoints/0.jpg");
            AssetLoader.manager.unload("images/checkpoints/0_wave.png");
            AssetLoader.manager.unload("images/checkpoints/clouds_1.png");
            AssetLoader.manager.unload("images/checkpoints/clouds_2.png");
            AssetLoader.manager.unload("images/checkpoints/clouds_3.png");
            AssetLoader.manager.unload("images/checkpoints/clouds_4.png");
            AssetLoader.manager.unload("music/title.mp3");
            AssetLoader.manager.unload("music/backpack_drop.mp3");
            AssetLoader.manager.unload("images/ui/dialogues/help_bats.png");
            AssetLoader.manager.unload("images/ui/dialogues/help_speed_up.png");
        }
        // The level 1 pieces are counted by blueRockImageCount, purpleRockImageCount and rockImageCount, so these loops
        // must match however they were loaded.
        if (previousLevel == 1) {
            int i;
            for (i = 1; i <= GameConfig.blueRockImageCount; ) {
                AssetLoader.manager.unload("images/mushroom_rocks/blue/" + i + ".png");
                i++;
            }
            for (i = 1; i <= GameConfig.purpleRockImageCount; ) {
                AssetLoader.manager.unload("images/mushroom_rocks/purple/" + i + ".png");
                i++;
            }
            i = 1;
            while (i <= GameConfig.rockImageCount) {
                AssetLoader.manager.unload("images/mushroom_rocks/" + i + ".png");
                i++;
            }
        }
        AssetLoader.manager.unload("images/scroll/" + previousLevel + "_1.jpg");
        AssetLoader.manager.unload("images/scroll/" + previousLevel + "_2.jpg");
        AssetLoader.manager.unload("images/scroll/" + previousLevel + "_3.jpg");
        AssetLoader.loadLevel(nextLevel);
        AssetLoader.manager.finishLoading();
        loadScenario(nextLevel);
        RiftGame.getInstance().gameScreen.changeStage(nextLevel);
        this.level++;
        // Called after level is bumped, so the share and leaderboard buttons it reveals see the
        // new level.
        showGoButton();
    }


    @Override
    public final void act(float delta) {
        super.act(delta);
        // Checked every frame, but showNextScenario raises scenarioIndex to 1, so this fires once,
        // when the game screen reaches progress level 2 on level 0's first scenario; the HUD album
        // then gets scenario number 2.
        if (RiftGame.getInstance().gameScreen.progressLevel == 2 && this.scenarioIndex == 0 && this.level == 0) {
            showNextScenario();
            RiftGame.getInstance().gameScreen.hud.showAlbumScenario(this.level, this.scenarioIndex + 1);
        }
    }

    public final int getScenarioNumber() {
        return this.scenarioIndex + 1;
    }

    /**
     * Picks the ad for the current level: none on level 0, showFirstLevel on level 1, showLevel
     * otherwise.
     */
    public final void onHelp() {
        if (this.level == 0)
            return;
        if (this.level == 1) {
            RiftGame.getInstance().ads.showFirstLevel();
            return;
        }
        RiftGame.getInstance().ads.showLevel();
    }

    /**
     * Moves to the next picture; past the last one, when the index equals the list size, it just
     * hides the scene. Otherwise the picture is added hidden under the overlay and touch is turned
     * off until Go is pressed. The overlay fades to white in 0.5 s, ScenarioRevealAction shows the
     * picture, and the overlay fades back out.
     */
    public final void showNextScenario() {
        SoundEffects.playPhotoClick();
        setVisible(true);
        this.scenarioIndex++;
        if (this.scenarioImages.size() == this.scenarioIndex) {
            setVisible(false);
            return;
        }
        clearChildren();
        this.scenarioImages.get(this.scenarioIndex).setVisible(false);
        addActor(this.scenarioImages.get(this.scenarioIndex));
        addActor(this.fadeOverlay);
        this.transitioning = true;
        RiftGame.getInstance().gameScreen.touchListener.enabled = false;
        this.fadeOverlay.addAction(Actions.sequence(Actions.fadeIn(0.5F), new ScenarioRevealAction(this), Actions.fadeOut(0.5F)));
        showGoButton();
    }

    /**
     * Does nothing on the last level, where level + 1 equals levelCount(). Otherwise it records
     * pendingLevel, disables touch, and builds the checkpoint image for level + 1 with a loading
     * indicator, both hidden until CheckpointRevealAction. After the overlay fades back out,
     * CheckpointFinishAction shows the score and moves on.
     */
    public final void showCheckpoint() {
        SoundEffects.playPhotoClick();
        if (this.level + 1 == LevelData.levelCount())
            return;
        this.pendingLevel = this.level + 1;
        RiftGame.getInstance().gameScreen.touchListener.enabled = false;
        setVisible(true);
        clearChildren();
        this.checkpointImage = new Image(AssetLoader.manager.get("images/checkpoints/" + (this.level + 1) + ".jpg", Texture.class));
        this.checkpointImage.setOrigin(this.checkpointImage.getWidth() / 2.0F, this.checkpointImage.getHeight() / 2.0F);
        this.checkpointImage.setVisible(false);
        addActor(this.checkpointImage);
        addActor(this.fadeOverlay);
        this.checkpointHud = new LoadingIndicator();
        this.checkpointHud.setPosition(GameConfig.getBaseWidth() / 2.0F - this.checkpointHud.getWidth() / 2.0F, 50.0F * GameConfig.getScale());
        addActor(this.checkpointHud);
        this.checkpointHud.setVisible(false);
        this.transitioning = true;
        this.fadeOverlay.addAction(Actions.sequence(Actions.fadeIn(0.5F), new CheckpointRevealAction(this), Actions.fadeOut(0.5F), new CheckpointFinishAction(this)));
        // Only level 0 also gets the HUD result button; levelIndex is set to the level being
        // reached.
        if (this.level == 0)
            RiftGame.getInstance().gameScreen.hud.showResultButton();
        RiftGame.getInstance().levelIndex = this.level + 1;
    }
}
