/*
 * Builds the base for sliding shop panels: a translucent backdrop that takes touches, a header
 * with an icon, a title and a close button, and a scrolling vertical list that subclasses fill
 * through the protected scrollPane. The constructor builds the pieces and then calls hide(), which
 * slides the new panel down by its own height and makes it invisible. show() and hide() move the
 * group by equal and opposite relative offsets over 0.7s, so it returns to where it was placed
 * only if nothing else moves it in between. Subclasses change the header through setIcon and
 * setTitle.
 */
package app.ui;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public abstract class ShopPanel extends Group {
    // input handling listener
    private InputListener touchListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {}
    };

    // main panel background
    Image background;

    // header elements
    Image icon;
    Label titleLabel;
    Texture closeTexture, closePressedTexture; // close button states
    Image closeButton;

    // scrollable content area
    VerticalGroup itemGroup;
    protected ScrollPane scrollPane;

    /**
     * The panel height is the base height minus an eighth, plus 40 scaled units. With a base
     * height of 800 and scale 1 that is 800 - 100 + 40 = 740, the same distance that show() and
     * hide() slide.
     */
    protected ShopPanel() {
        // Create background with semi-transparent black
        Pixmap pixmap = new Pixmap(
                (int) GameConfig.getBaseWidth(),
                (int) (GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8f +
                        40 * GameConfig.getScale()),
                Pixmap.Format.RGBA8888
        );
        pixmap.setColor(new Color(0, 0, 0, 0.8f)); // 80% opaque black
        pixmap.fill();

        // The texture is built from the pixmap before the pixmap is disposed, because Texture
        // uploads the pixels when it is created.
        background = new Image(new Texture(pixmap));
        background.addListener(touchListener); // Block touch events
        pixmap.dispose();

        // Setup header components
        icon = new Image(AssetLoader.manager.get("images/ui/backpack.png", Texture.class));
        icon.setScale(0.6f);
        // setScale leaves getHeight unscaled, so the drawn height is height times scaleX; this
        // keeps the icon's top 20 scaled units below the panel top.
        icon.setPosition(
                20 * GameConfig.getScale(),
                background.getHeight() - icon.getHeight() * icon.getScaleX() -
                        20 * GameConfig.getScale()
        );
        icon.setTouchable(Touchable.disabled); // Disable touch events

        // Title label
        titleLabel = new Label("Shop", new Label.LabelStyle(
                Fonts.getFont(FontType.regular),
                Color.WHITE
        ));
        titleLabel.setFontScale(GameConfig.getScale());
        titleLabel.pack();
        // The title starts 40 scaled units to the right of the scaled icon, centred on half the
        // icon's unscaled height and raised by 15 scaled units.
        titleLabel.setPosition(
                icon.getWidth() * icon.getScaleX() + 40 * GameConfig.getScale(),
                background.getHeight() - icon.getHeight()/2 - titleLabel.getHeight()/2 +
                        15 * GameConfig.getScale()
        );
        titleLabel.setTouchable(Touchable.disabled); // Disable touch events

        // Close button setup with touch states
        closeTexture = AssetLoader.manager.get("images/ui/button_close_1.png", Texture.class);
        // These textures come from the shared AssetLoader, so the Linear filter set here applies
        // wherever they are drawn.
        closeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        closePressedTexture = AssetLoader.manager.get("images/ui/button_close_2.png", Texture.class);
        closePressedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        closeButton = new Image(closeTexture);
        // The close button's vertical centre lines up with the title's centre.
        closeButton.setPosition(
                GameConfig.getBaseWidth() - closeButton.getWidth() - 20 * GameConfig.getScale(),
                titleLabel.getY() - closeButton.getHeight()/2 + titleLabel.getHeight()/2
        );
        closeButton.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                SoundEffects.playClickOpen();
                // hide() ignores the call while the panel is still sliding, so a tap during an
                // animation does nothing.
                hide();
            }

            // Visual feedback for button press states
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // touchDown and touchUp swap between the two textures, and touchUp restores the
                // normal one when the touch is released.
                closeButton.setDrawable(new SpriteDrawable(new Sprite(closePressedTexture)));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                closeButton.setDrawable(new SpriteDrawable(new Sprite(closeTexture)));
            }
        });

        // Add all components to the group
        addActor(background);
        addActor(icon);
        addActor(titleLabel);
        addActor(closeButton);

        // Setup scrollable content area
        itemGroup = new VerticalGroup();
        itemGroup.setSize(
                GameConfig.getBaseWidth(),
                background.getHeight() - icon.getHeight() - 10 * GameConfig.getScale()
        );
        itemGroup.setPosition(0, 15 * GameConfig.getScale());
        // The content group and its table wrapper share one size and position, 15 scaled units
        // above the panel bottom.
        itemGroup.space(10 * GameConfig.getScale()); // vertical spacing between items

        // Configure scroll pane
        scrollPane = new ScrollPane(itemGroup);
        Table scrollTable = new Table(); // wrapper for proper scroll pane layout
        scrollTable.setSize(
                GameConfig.getBaseWidth(),
                background.getHeight() - icon.getHeight() - 10 * GameConfig.getScale()
        );
        scrollTable.setPosition(0, 15 * GameConfig.getScale());
        // The cell fixes the scroll pane to the full width and to the group's set height; content
        // taller than that scrolls inside it.
        scrollTable.add(scrollPane).width(GameConfig.getBaseWidth()).height(itemGroup.getHeight());
        addActor(scrollTable);

        // Initially hidden
        hide();
    }

    // Shows the shop panel with slide-up animation
    public final void show() {
        // Only visibility is checked here, so a call while the constructor's hide slide is still
        // running does nothing, because the panel stays visible until that slide ends.
        if (!isVisible()) {
            setVisible(true);
            addAction(Actions.moveBy(
                    0,
                    GameConfig.getBaseHeight() - GameConfig.getBaseHeight()/8f + 40 * GameConfig.getScale(),
                    0.7f, // duration
                    Interpolation.linear
            ));
        }
    }

    // Changes the panel icon
    protected final void setIcon(String path) {
        // The path is a bare name under images/ui with no extension; AssetManager.get throws if
        // that texture has not been loaded.
        icon.setDrawable(new SpriteDrawable(
                new Sprite(AssetLoader.manager.get("images/ui/" + path + ".png", Texture.class))
        ));
    }

    // Hides the shop panel with slide-down animation
    public void hide() {
        // The constructor calls this too. moveBy is relative, so the panel ends 740 units (in the
        // example above) below wherever it is placed, and invisible, once the 0.7s slide
        // completes. Like show(), it acts only on a panel at rest: shown and not sliding.
        if (!isVisible() || hasActions()) {
            return;
        }
        addAction(Actions.sequence(
                Actions.moveBy(
                        0,
                        -GameConfig.getBaseHeight() + GameConfig.getBaseHeight()/8f - 40 * GameConfig.getScale(),
                        0.7f,
                        Interpolation.linear
                ),
                new RunnableAction() {
                    @Override
                    public void run() {
                        // Visibility is cleared only after the slide finishes, so the panel stays
                        // drawn while it moves down.
                        setVisible(false);
                    }
                }
        ));
    }

    // Updates the shop title text
    protected final void setTitle(String title) {
        // Only the text changes; the label is not packed again, so its size and position stay as
        // the constructor set them.
        titleLabel.setText(title);
    }
}
