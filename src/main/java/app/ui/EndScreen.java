/*
 * Builds a full-screen ending overlay: a white flash image, the final checkpoint picture, a
 * closing message, restart, share and leaderboard buttons, and a score bubble with a star. The
 * constructor only creates and positions actors. show() turns off game touches, adds the picture
 * under the white overlay and runs a sequence that fades white in over 0.5 s, reveals the picture,
 * fades white out over 0.5 s and then schedules a task 1.5 s later. That task adds the buttons and
 * message, pauses the level timer, builds the score label, bubble and star, and submits the score.
 * The restart button only joins the group inside that task, after scoreLabel and scoreBackground
 * exist, so its listener can hide them.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.ScoreTracker;
import app.core.UiFactory;
import game.LevelData;
import game.screens.StartScreen;
import calbebex.rift.RiftGame;

public final class EndScreen extends Group {

    /**
     * White full-screen image used for the flash; its alpha is set to zero at construction and
     * animated only by show().
     */
    private final Image fadeOverlay;
    Image finalImage;
    Label endMessage;
    Label scoreLabel;
    Image scoreBackground;
    TextButton restartButton;
    ToggleImage shareButton;
    ToggleImage leaderboardButton;
    /**
     * Fetched at field initialisation, so images/ui/star.png must already be loaded in
     * AssetLoader.manager before an EndScreen is built; the same actor is repositioned and shown
     * again on each show().
     */
    Actor star = new Image(AssetLoader.manager.get("images/ui/star.png", Texture.class));

    public EndScreen() {
        Pixmap pixmap = new Pixmap((int)GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight(), Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        // The Texture holds its own copy of the pixel data, which is why the pixmap can be
        // disposed two lines later without blanking the overlay.
        fadeOverlay = new Image(new Texture(pixmap));
        fadeOverlay.addAction(Actions.fadeOut(0)); // Start invisible
        pixmap.dispose(); // Free native memory
        final Texture texture = AssetLoader.manager.get("images/checkpoints/final.jpg", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        finalImage = new Image(texture);
        finalImage.setVisible(false);
        endMessage = new Label(UiFactory.localize("toBeContinued"), new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        endMessage.setAlignment(Align.center);
        endMessage.setFontScale(0.65f * GameConfig.getScale());
        endMessage.pack();
        // Centres the label horizontally and places it slightly below the middle; with base height
        // 800, label height 40 and scale 1 the y is 400 + 20 - 50 = 370.
        endMessage.setPosition((GameConfig.getBaseWidth() / 2) - (endMessage.getWidth() / 2),
                GameConfig.getBaseHeight() / 2 + (endMessage.getHeight() / 2) - (50f * GameConfig.getScale()));
        restartButton = UiFactory.createButton(UiFactory.localize("startAgain"));
        restartButton.setPosition((GameConfig.getBaseWidth() / 2) - (restartButton.getWidth() / 2),
                (50f * GameConfig.getScale()));
        restartButton.setVisible(false);
        // Hides the score actors first, then wipes saved preferences and zeroes both indices
        // before stopping music and switching to a new StartScreen, so the game state is reset
        // before the new screen is created.
        restartButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                scoreLabel.setVisible(false);
                scoreBackground.setVisible(false);
                star.setVisible(false);
                // Reset the game.
                RiftGame.getInstance().gameScreen.clearAllPreferences();
                RiftGame.getInstance().levelIndex = 0;
                RiftGame.getInstance().stageIndex = 0;
                // Stop level music.
                SoundEffects.stopMusic();
                RiftGame.getInstance().setScreen(new StartScreen());
            }
        });
        shareButton = new ToggleImage(AssetLoader.manager.get("images/ui/shar_1.png", Texture.class),
                AssetLoader.manager.get("images/ui/shar_2.png", Texture.class));
        // Share sits 50 * scale from the left edge at the restart button's height; the leaderboard
        // button below mirrors it against the right edge.
        shareButton.setPosition((50f * GameConfig.getScale()), restartButton.getY());
        shareButton.addTapAction(new RunnableAction() {
            @Override
            public void run() {
                // Without a sharing service the share tap does nothing.
                if (RiftGame.getInstance().sharing != null) {
                    RiftGame.getInstance().sharing.shareImage("images/checkpoints/final.jpg");
                }
            }
        });
        leaderboardButton = new ToggleImage(AssetLoader.manager.get("images/ui/leaderboard_1.png", Texture.class),
                AssetLoader.manager.get("images/ui/leaderboard_2.png", Texture.class));
        leaderboardButton.setPosition(GameConfig.getBaseWidth() - leaderboardButton.getWidth() - (50f * GameConfig.getScale()), shareButton.getY());
        leaderboardButton.addTapAction(new RunnableAction() {
            @Override
            public void run() {
                // The leaderboard is shown only when a game service exists; the board id passed is
                // LevelData.levelCount(), the same value used when the score is submitted.
                if (RiftGame.getInstance().getGameServices() != null) {
                    RiftGame.getInstance().getGameServices().showLeaderboard(LevelData.levelCount());
                }
            }
        });
    }
    /**
     * Shows the end screen with a white flash, then the buttons, message and score.
     */
    public void show() {
        // Play photo click audio.
        SoundEffects.playPhotoClick();
        // Remove game input.
        RiftGame.getInstance().gameScreen.touchListener.enabled = false;
        setVisible(true);
        // Order matters: scene2d draws children in insertion order, so finalImage added before
        // fadeOverlay stays underneath the white flash.
        addActor(finalImage);
        addActor(fadeOverlay);
        // Fade in -> reveal final image -> fade out -> delayed results
        fadeOverlay.addAction(Actions.sequence(
                Actions.fadeIn(0.5f),
                new RunnableAction() {
                    public void run() {
                        // Runs while the overlay is fully white, so the picture appearing is
                        // hidden behind the flash.
                        finalImage.setVisible(true);
                    }
                },
                Actions.fadeOut(0.5f),
                new RunnableAction() {
                    public void run() {
                        Timer.schedule(new Task() {
                            public void run() {
                                // Alpha is set to zero before the button becomes visible so that
                                // the fadeIn further down, 4 * 0.1 = 0.4 s, starts from
                                // transparent.
                                restartButton.addAction(Actions.fadeOut(0));
                                restartButton .setVisible(true);
                                addActor(restartButton);
                                // Add share buttons.
                                shareButton.setVisible(true);
                                addActor(shareButton);
                                leaderboardButton.setVisible(true);
                                addActor(leaderboardButton);
                                restartButton.addAction(Actions.fadeIn(4f * (1f / 10f)));
                                addActor(endMessage);
                                // Stop level timer.
                                ScoreTracker.pauseLevelTimer();
                                // Display score.
                                Label.LabelStyle style = new Label.LabelStyle();
                                style.font = Fonts.getFont(FontType.regular);
                                style.fontColor = new Color(0.25f,0.17f,0.28f,1f);
                                // The level timer is paused just above, so this reading and the
                                // one passed to submitScore both come after the pause.
                                scoreLabel = new Label("" + UiFactory.formatCount(ScoreTracker.getLevelScore()), style);
                                scoreLabel.setFontScale(1.2f * GameConfig.getScale());
                                scoreLabel.pack();
                                // Show score bubble.
                                final Texture texture = AssetLoader.manager.get("images/ui/score_bg.png", Texture.class);
                                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                                scoreBackground = new Image(texture);
                                // The width is cast to int before halving, so an odd base width
                                // truncates: 481 gives 240. The bubble sits 20 * scale above the
                                // three-quarter height line.
                                scoreBackground.setPosition(((int)GameConfig.getBaseWidth() / 2) - (scoreBackground.getWidth() / 2),
                                        (GameConfig.getBaseHeight() * (3f/4f)) + (20f * GameConfig.getScale()));
                                // Add score bubble to postmortem stage.
                                addActor(scoreBackground);
                                // The label is centred in the bubble and then pushed right by half
                                // the star width, which leaves room for the star on its left.
                                scoreLabel.setPosition(scoreBackground.getX() + (scoreBackground.getWidth() / 2)
                                        - (scoreLabel.getWidth() / 2) + (star.getWidth() / 2),
                                        scoreBackground.getY() + (5f * GameConfig.getScale()));
                                addActor(scoreLabel);
                                // The star goes left of the label with a 15 * scale gap, so it has
                                // to be placed after the label's position is set.
                                star.setPosition(scoreLabel.getX() - star.getWidth() - (15f * GameConfig.getScale()),
                                        scoreBackground.getY() + (20f * GameConfig.getScale()));
                                star.setVisible(true);
                                // Add star to postmortem stage.
                                addActor(star);
                                // Report level score.
                                if (RiftGame.getInstance().getGameServices() != null) {
                                    // Reported after the score is displayed. Skipped when no
                                    // game service is set.
                                    RiftGame.getInstance().getGameServices().submitScore(LevelData.levelCount(), ScoreTracker.getLevelScore());
                                }
                            }
                        }, 1.5f); // Delay
                    }
                }
        ));
    }
}
