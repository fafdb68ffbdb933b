/*
 * Shows a modal overlay saying the player lacks coins and offering to buy a gem. It is built from
 * a translucent full-screen shade, a rounded white panel sized to fit its labels and button, a buy
 * button and a close button. Textures made here are kept in a list so that dispose can free them
 * and then detach the group from its parent. Both the buy path and the close path end in dispose,
 * so each instance is meant to be shown once.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;
import app.gems.GemType;
import calbebex.rift.RiftGame;

import java.util.ArrayList;
import java.util.Iterator;

public final class NotEnoughCoinsDialog extends Group implements Disposable {
    final GemType gemType;
    private final Image shadeImage;
    private final ToggleImage closeButton;
    protected Image panel;
    /**
     * Holds only the textures this dialog creates, the shade and the panel, so dispose frees those
     * alone; dispose sets it to null afterwards.
     */
    ArrayList<Texture> textures;
    TextButton buyButton;
    private Label titleLabel;
    private Label messageLabel;

    public NotEnoughCoinsDialog(final GemType gemType) {
        this.textures = new ArrayList<Texture>();
        this.gemType = gemType;
        // The shade is one pixmap at base resolution, filled with black at 70% alpha, which dims
        // everything behind the dialog.
        Pixmap pixmap = new Pixmap((int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight(), Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0.0F, 0.0F, 0.0F, 0.7F));
        pixmap.fillRectangle(0, 0, (int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight());
        // The texture is built from the pixmap's data, so the pixmap can be disposed right after.
        Texture shadeTexture = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
        this.textures.add(shadeTexture);
        this.shadeImage = new Image(shadeTexture);
        this.shadeImage.setPosition(0.0F, 0.0F);
        pixmap.dispose();
        this.titleLabel = new Label(UiFactory.localize("notEnoughCoins"), new Label.LabelStyle(Fonts.getFont(FontType.regular), new Color(0.25F, 0.17F, 0.28F, 1.0F)));
        this.titleLabel.setFontScale(GameConfig.getScale() * 0.9F);
        this.titleLabel.setAlignment(Align.center);
        // The label is packed straight after scaling so its height is final before panelHeight
        // adds it up.
        this.titleLabel.pack();
        this.messageLabel = new Label(UiFactory.localize("canBuy"), new Label.LabelStyle(Fonts.getFont(FontType.regular), new Color(0.25F, 0.17F, 0.28F, 1.0F)));
        this.messageLabel.setFontScale(GameConfig.getScale() * 0.7F);
        this.messageLabel.setAlignment(Align.center);
        this.messageLabel.pack();
        // The close button's textures come from the shared asset manager and are not added to
        // textures, so dispose leaves them alone.
        this.closeButton = new ToggleImage(AssetLoader.manager.get("images/ui/button_close_1.png", Texture.class), AssetLoader.manager.get("images/ui/button_close_2.png", Texture.class));
        this.addActor(this.shadeImage);
        // Returning true from touchDown makes the group take touches that hit the full-screen
        // shade, which keeps them from reaching actors underneath.
        this.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        this.buyButton = UiFactory.createButton(UiFactory.localize("buy") + " $0.99");
        this.buyButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent changeEvent, Actor actor) {
                SoundEffects.playClickOpen();
                // Without a store the purchase is skipped, but the dialog still closes.
                if(RiftGame.getInstance().store != null) {
                    RiftGame.getInstance().store.purchaseGem(gemType);
                }
                dispose();
            }
        });

        int panelWidth = (int) GameConfig.getBaseWidth() * 3 / 4 + (int)(50f * GameConfig.getScale());
        // The height is the sum of the title, message and button heights plus a fixed 70 pixels
        // and 20*scale of padding.
        int panelHeight = (int) this.titleLabel.getHeight() + (int)this.messageLabel.getHeight() + (int)this.buyButton.getHeight() + 70 + (int)(20f * GameConfig.getScale());
        int radius = (int)(10f * GameConfig.getScale());

        Pixmap panelPixmap = UiFactory.createRoundedPixmap(panelWidth, panelHeight, radius, Color.WHITE);
        Texture panelTexture = new Texture(panelPixmap, Pixmap.Format.RGBA8888, false);
        this.textures.add(panelTexture);
        this.panel = new Image(panelTexture);
        // Centred vertically, then shifted down by 20*scale.
        this.panel.setPosition((int) GameConfig.getBaseWidth() / 8 - 25f * GameConfig.getScale(), GameConfig.getBaseHeight() / 2f - this.panel.getHeight() / 2f - GameConfig.getScale() * 20f);
        panelPixmap.dispose();
        this.addActor(this.panel);
        this.addActor(this.buyButton);
        // The layout is stacked bottom-up: the button sits 20*scale above the panel's bottom, the
        // message 20*scale above the button, and the title directly on the message.
        this.buyButton.setPosition(GameConfig.getBaseWidth() / 2f - this.buyButton.getWidth() / 2f, this.panel.getY() + GameConfig.getScale() * 20f);
        this.messageLabel.setPosition(GameConfig.getBaseWidth() / 2f - this.messageLabel.getWidth() / 2f, this.buyButton.getY() + this.buyButton.getHeight() + GameConfig.getScale() * 20f);
        this.titleLabel.setPosition(GameConfig.getBaseWidth() / 2f - this.titleLabel.getWidth() / 2f, this.messageLabel.getY() + this.messageLabel.getHeight());
        // The close button overlaps the panel's top-right corner, with a third of its width and
        // height sticking out.
        this.closeButton.setPosition(this.panel.getX() + this.panel.getWidth() - this.closeButton.getWidth() * 2f / 3f, this.panel.getY() + this.panel.getHeight() - this.closeButton.getHeight() * 2f / 3f);
        this.closeButton.addTapAction(new RunnableAction() {
            public final void run() {
                SoundEffects.playClickOpen();
                setVisible(false);
                dispose();
            }
        });
        this.addActor(this.titleLabel);
        this.addActor(this.messageLabel);
        this.addActor(this.closeButton);
    }

    /**
     * The null check means a second call skips releasing textures, but remove() still runs.
     */
    public void dispose() {
        if (this.textures != null) {
            Iterator<Texture> iterator = this.textures.iterator();

            while (iterator.hasNext()) {
                Texture texture = iterator.next();
                texture.dispose();
            }

            this.textures.clear();
            this.textures = null;
        }

        this.remove();
    }
}
