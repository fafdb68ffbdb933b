/*
 * Runs a two-step rating prompt that pauses the game screen on construction and asks the player's
 * opinion. Choosing "great" removes both answer buttons, swaps in the second background and a
 * rating question, and adds yes/no buttons. "Not great" asks device services to send feedback.
 * Each final button logs a Flurry event and calls dispose, which frees the shade texture and
 * detaches the group. The shade is drawn by the draw override rather than being added as a child.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.flurry.android.FlurryAgent;

import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;
import calbebex.rift.RiftGame;

public final class RateDialog extends Group implements Disposable {
    /**
     * This is the only texture the dialog owns; both backgrounds come from the shared asset
     * manager.
     */
    Texture shadeTexture;
    TextButton yesButton;
    TextButton noButton;
    Image shadeImage;
    Image background;
    TextButton greatButton;
    Label questionLabel;
    TextButton notGreatButton;

    public RateDialog() {
        RiftGame.getInstance().gameScreen.pause();
        // Returning true from touchDown makes the group take touches that land on its children, so
        // they do not reach the paused game below.
        addListener(new InputListener() {
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Pixmap pixmap = new Pixmap(
                (int) GameConfig.getBaseWidth(),
                (int) GameConfig.getBaseHeight(),
                Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0.0F, 0.0F, 0.0F, 0.7F));
        pixmap.fillRectangle(0, 0, (int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight());
        shadeTexture = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
        shadeImage = new Image(shadeTexture);
        shadeImage.setPosition(0.0F, 0.0F);
        pixmap.dispose();

        Texture texture = AssetLoader.manager.get("images/ui/dialogues/bg_1.png", Texture.class);
        // Linear filtering smooths the background when it is drawn at a size other than its native
        // one.
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        background = new Image(texture);

        background.setPosition(0, 0);
        addActor(background);

        questionLabel = new Label(UiFactory.localize("opinion"),
                new Label.LabelStyle(Fonts.getFont(FontType.regular), new Color(0.25f, 0.17f, 0.28f, 1.0f)));
        questionLabel.setFontScale(GameConfig.getScale() * 0.8f);
        questionLabel.pack();
        questionLabel.setAlignment(Align.center);
        // Centred horizontally and placed 100*scale above the vertical middle.
        questionLabel.setPosition(GameConfig.getBaseWidth() / 2f - questionLabel.getWidth() / 2f, GameConfig.getBaseHeight() / 2f + 100f * GameConfig.getScale());
        addActor(questionLabel);

        greatButton = UiFactory.createButton(UiFactory.localize("great"));
        // The two answers sit side by side, 20*scale either side of the centre line, with their
        // tops 90*scale below the question's bottom.
        greatButton.setPosition(GameConfig.getBaseWidth() / 2f - greatButton.getWidth() - GameConfig.getScale() * 20f, questionLabel.getY() - greatButton.getHeight() - GameConfig.getScale() * 90f);
        greatButton.setOrigin(greatButton.getWidth() / 2f, greatButton.getHeight() / 2f);
        addActor(greatButton);
        greatButton.addListener(new ChangeListener() {
            public final void changed(ChangeEvent event, Actor actor) {

                FlurryAgent.logEvent("game is great");

                // The opinion buttons go first so they cannot be pressed again once the rating
                // step is shown.
                notGreatButton.remove();
                greatButton.remove();


                Texture texture = AssetLoader.manager.get("images/ui/dialogues/bg_2.png", Texture.class);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                background.setDrawable(new SpriteDrawable(new Sprite(texture)));


                // The image is moved so its right edge meets the right side of the base area.
                background.setPosition(GameConfig.getBaseWidth() - background.getWidth(), 0);


                // The old label is removed and a new one added, rather than changing its text,
                // because the text and scale both change and the label is repacked for its new
                // size.
                questionLabel.remove();
                questionLabel = new Label(UiFactory.localize("rate"),
                        new Label.LabelStyle(Fonts.getFont(FontType.regular), new Color(0.25f, 0.17f, 0.28f, 1.0f)));
                questionLabel.setFontScale(GameConfig.getScale() * 0.65f);
                questionLabel.pack();
                questionLabel.setAlignment(Align.center);
                // Centred and then nudged 20*scale to the right, sitting 40*scale above the
                // middle.
                questionLabel.setPosition(
                        GameConfig.getBaseWidth() / 2f - questionLabel.getWidth() / 2f + 20f * GameConfig.getScale(),
                        GameConfig.getBaseHeight() / 2f + 40f * GameConfig.getScale());
                RateDialog.this.addActor(questionLabel);

                yesButton = UiFactory.createButton(UiFactory.localize("yes"));
                // Yes and no mirror the earlier pair, but with a 50*scale gap below the new
                // question.
                yesButton.setPosition(GameConfig.getBaseWidth() / 2f - yesButton.getWidth() - GameConfig.getScale() * 20f, questionLabel.getY() - yesButton.getHeight() - GameConfig.getScale() * 50f);
                yesButton.setOrigin(yesButton.getWidth() / 2f, yesButton.getHeight() / 2f);
                addActor(yesButton);
                yesButton.addListener(new ChangeListener() {
                    public final void changed(ChangeEvent event, Actor actor) {
                        FlurryAgent.logEvent("rate the game");
                        // Without device services no link opens, but the dialog still closes.
                        if(RiftGame.getInstance().getDeviceServices() != null) {
                            RiftGame.getInstance().getDeviceServices().openRateLink();
                        }
                        dispose();
                    }
                });

                noButton = UiFactory.createButton(UiFactory.localize("no"));
                noButton.setPosition(GameConfig.getBaseWidth() / 2f + GameConfig.getScale() * 20f, questionLabel.getY() - noButton.getHeight() - GameConfig.getScale() * 50f);
                noButton.setOrigin(noButton.getWidth() / 2f, noButton.getHeight() / 2f);
                addActor(noButton);
                noButton.addListener(new ChangeListener() {
                    public final void changed(ChangeEvent event, Actor actor) {
                        FlurryAgent.logEvent("don't want to rate");
                        dispose();
                    }
                });


            }
        });

        notGreatButton = UiFactory.createButton(UiFactory.localize("not_great"));
        notGreatButton.setPosition(GameConfig.getBaseWidth() / 2f + GameConfig.getScale() * 20f, questionLabel.getY() - notGreatButton.getHeight() - GameConfig.getScale() * 90f);
        notGreatButton.setOrigin(notGreatButton.getWidth() / 2f, notGreatButton.getHeight() / 2f);
        addActor(notGreatButton);
        notGreatButton.addListener(new ChangeListener() {
            public final void changed(ChangeEvent event, Actor actor) {
                FlurryAgent.logEvent("game is bad");
                // Feedback is sent only when device services exist; the dialog closes either way.
                if(RiftGame.getInstance().getDeviceServices() != null) {
                    RiftGame.getInstance().getDeviceServices().sendFeedback();
                }

                dispose();
            }
        });

    }

    /**
     * Only the shade texture is freed here; textures from the asset manager stay owned by the
     * manager.
     */
    public final void dispose() {

        if(shadeTexture != null){
            shadeTexture.dispose();
        }

        remove();
    }

    /**
     * The shade is drawn before super.draw so it sits under the background, labels and buttons.
     * Because it is not a child, it plays no part in the group's hit detection.
     */
    public final void draw(Batch batch, float parentAlpha) {
        shadeImage.draw(batch, parentAlpha);

        super.draw(batch, parentAlpha);
    }
}
