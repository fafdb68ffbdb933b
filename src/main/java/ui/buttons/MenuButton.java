/*
 * Builds one purchasable menu row as a scene2d actor that draws its own children: a background,
 * icon, optional badge and title, then either a price button with label or a sold mark. The
 * constructor reads a ButtonConfig and textures from AssetLoader, treats a premium device as
 * owned, and attaches the gesture listener only to unowned rows. act() positions every child from
 * the actor's position each frame, and draw() paints them. owned decides which right-hand part
 * both methods use, and markSold switches it to sold. Width and height come from the background
 * image.
 */
package ui.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;
import app.ui.ToggleImage;

import calbebex.rift.RiftGame;

public final class MenuButton extends Actor {

    /**
     * Fixed at construction from GameConfig.getScale(); with scale 1 the title scale is 0.6, or
     * 0.5 when a badge is present.
     */
    final float titleScale = GameConfig.getScale() * 0.6f;
    /**
     * Selects the right-hand part in act() and draw(); priceButton and priceLabel exist only when
     * this was false after construction.
     */
    boolean owned;
    private Label.LabelStyle labelStyle;

    ButtonConfig config;
    Image background,
            icon,
            badge;

    Label title;
    ActorGestureListener clickListener;

    ToggleImage priceButton;
    Label priceLabel;

    Image soldImage;

    public MenuButton(final ButtonConfig config, boolean owned) {
        super();
        this.owned = owned;

        labelStyle = new Label.LabelStyle();
        labelStyle.font = Fonts.getFont(FontType.regular);
        labelStyle.fontColor =  new Color(0.25f, 0.17f, 0.28f, 1);

        this.config = config;
        // AssetManager.get throws if the texture is not loaded, so the queued assets must have
        // finished loading before any MenuButton is built.
        background = new Image(AssetLoader.manager.get("images/ui/button_1.png", Texture.class));

        icon = new Image(config.icon);
        if(config.badge != null) {
            badge = new Image(config.badge);
        }

        title = new Label(config.title, labelStyle);
        if(config.badge != null) {
            title.setFontScale(titleScale - 0.1f);
        } else {
            title.setFontScale(titleScale);
        }
        title.setAlignment(Align.bottomLeft);

        // touch checking listener
        clickListener = new ActorGestureListener(){
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // A purchase starts only when the title exactly equals one of three localized
                // strings, so the ButtonConfig title must come from the same UiFactory.localize
                // keys.
                if(config != null && config.title != null) {
                    // Each purchase needs the store. When it is null the tap is ignored.
                    if(config.title.equals(UiFactory.localize("removeAd")) && RiftGame.getInstance().store != null) {
                        RiftGame.getInstance().store.purchaseRemoveAd();
                    }
                    if(config.title.equals(UiFactory.localize("removeAdAndDoubleEnergy")) && RiftGame.getInstance().store != null) {
                        RiftGame.getInstance().store.purchaseRemoveAdAndDoubleEnergy();
                    }
                    if(config.title.equals(UiFactory.localize("doubleEnergyLevels")) && RiftGame.getInstance().store != null) {
                        RiftGame.getInstance().store.purchaseDoubleEnergyLevels();
                    }
                }
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Pressing shows button_2.png, and touchUp below restores button_1.png, wrapping
                // the texture in a new Sprite on each touch.
                background.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_2.png", Texture.class))));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                background.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_1.png", Texture.class))));
            }
        };

        // On a premium device every row counts as owned, so it shows the sold mark and gets no
        // listener even when created as unowned.
        if(!this.owned && RiftGame.getInstance().getDeviceServices().isPremium()) {
            this.owned = true;
        }

        // priceButton and priceLabel exist only in this branch, and soldImage only in the
        // other. act() and draw() choose by owned, so they only touch the fields that were
        // created.
        if(!this.owned) {
            addListener(clickListener);

            priceButton = new ToggleImage(AssetLoader.manager.get("images/ui/settings/button_1.png", Texture.class),
                    AssetLoader.manager.get("images/ui/settings/button_2.png", Texture.class));

            priceLabel = new Label(config.price, new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
            priceLabel.setFontScale(GameConfig.getScale());
            priceLabel.pack();

        } else {
            soldImage = new Image(AssetLoader.manager.get("images/ui/settings/sold.png", Texture.class));
        }
    }

    /**
     * Switches a row to the sold state after creation. act() and draw() then use soldImage and
     * stop touching the price widgets, which stay as they are, and the click listener stays
     * attached.
     */
    public void markSold() {
        soldImage = new Image(AssetLoader.manager.get("images/ui/settings/sold.png", Texture.class));
        owned = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // For Japanese, Chinese, Korean or Hindi the price label is lowered by 15 times the scale;
        // with scale 2 it drops 30 units.
        int priceShift = 0;
        if((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ja")) ||
                (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("zh")) ||
                (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ko")) ||
                (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("hi"))) {
            priceShift = (int)(GameConfig.getScale() * 15);
        }

        background.setPosition(getX(), getY());
        // The icon sits 10 scaled units from the left and is centred vertically; a 100-high
        // background with a 60-high icon puts it 20 above the actor's y.
        icon.setPosition(getX() + 10 * GameConfig.getScale(),
                getY() + (background.getHeight() - icon.getHeight()) / 2f);

        if(badge != null) {
            badge.setPosition(icon.getX() + icon.getWidth() + 5 * GameConfig.getScale(), icon.getY());
            // The title follows the badge when there is one, otherwise the icon. Its y is the
            // background's middle, minus half the title height times titleScale, raised by 10
            // scaled units.
            title.setPosition(badge.getX() + badge.getWidth() + 10 * GameConfig.getScale(),
                    getY() + background.getHeight() / 2 - title.getHeight() * (titleScale / 2f) + 10 * GameConfig.getScale());
        } else {
            title.setPosition(icon.getX() + icon.getWidth() + 10 * GameConfig.getScale(),
                    getY() + background.getHeight() / 2 - title.getHeight() * (titleScale / 2f) + 10 * GameConfig.getScale());
        }

        if (!owned) {
            // Right-aligned to GameConfig.getBaseWidth() minus 30 scaled units, so its x does not
            // follow the actor's x.
            priceButton.setPosition(GameConfig.getBaseWidth() - 30 * GameConfig.getScale() - priceButton.getWidth(),
                    getY() + background.getHeight() / 2f - priceButton.getHeight() / 2f);

            // Centred in the price button, then lifted 15 scaled units and lowered by priceShift.
            priceLabel.setPosition(priceButton.getX() + priceButton.getWidth() / 2f - priceLabel.getWidth() / 2f,
                    priceButton.getY() + priceButton.getHeight() / 2f - priceLabel.getHeight() / 2f + 15 * GameConfig.getScale() - priceShift);
        } else {
            soldImage.setPosition(GameConfig.getBaseWidth() - 30 * GameConfig.getScale() - soldImage.getWidth(),
                    getY() + background.getHeight() / 2f - soldImage.getHeight() / 2f);
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        background.draw(batch, alpha);
        icon.draw(batch, alpha);
        if(badge != null) {
            badge.draw(batch, alpha);
        }
        title.draw(batch, alpha);
        if (!owned) {
            priceButton.draw(batch, alpha);
            priceLabel.draw(batch, alpha);
        } else {
            soldImage.draw(batch, alpha);
        }
    }

    @Override
    public float getWidth() {
        // Whatever size is set on the actor, these getters report the background image's size.
        return background.getWidth();
    }

    @Override
    public float getHeight() {
        return background.getHeight();
    }

    @Override
    public String getName() {
        // The actor's name is its title text.
        return config.title;
    }
}
