package app.ui;

import app.core.AssetLoader;
import app.core.Fonts;
import app.core.FontType;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

/**
 * Timed three-phase offer. Each phase shows an icon, a description and a price, then swaps the
 * price for a bouncing 'sold' stamp before the next phase replaces it. Counted from construction,
 * the stamps appear at 2s, 5s and 8s, phases two and three start at 3s and 6s, and the dialog
 * closes itself at 9.5s.
 */
public final class RemoveAdOfferDialog extends Group implements Disposable {
    // image resources
    Texture overlayTexture;
    Image overlay;
    Image panel;
    Image energyIcon;
    Image soldImage;
    Image adImage;

    // label styles
    LabelStyle darkLabelStyle;
    LabelStyle greenLabelStyle;

    // text labels
    Label titleLabel, removeAdLabel, removeAdMoneyLabel;

    // timer to manage dialog state changes
    Timer timer = new Timer();

    /**
     * The constructor lays everything out and schedules the whole sequence, so the dialog starts
     * running as soon as it is created. Nested tasks are scheduled from inside a running task, so
     * their delays count from when that task fires, not from construction. Every AssetLoader
     * texture used here must already be loaded.
     */
    public RemoveAdOfferDialog() {
        // Create semi-transparent overlay
        Pixmap overlayPixmap = new Pixmap((int) GameConfig.getBaseWidth(),
                (int) GameConfig.getBaseHeight(), Pixmap.Format.RGBA8888);
        overlayPixmap.setColor(new Color(0, 0, 0, 0.7f));
        overlayPixmap.fillRectangle(0, 0, (int) GameConfig.getBaseWidth(),
                (int) GameConfig.getBaseHeight());
        // This texture is built here rather than fetched from AssetLoader, so the dialog owns it
        // and frees it in dispose().
        overlayTexture = new Texture(overlayPixmap, Pixmap.Format.RGBA8888, false);
        overlay = new Image(overlayTexture);
        overlay.setPosition(0, 0);
        // The pixmap is no longer needed once the texture has been built from it.
        overlayPixmap.dispose();
        addActor(overlay);

        // load and configure dialog panel background
        Texture panelTex = AssetLoader.manager.get("images/ui/dialogues/bg_2.png", Texture.class);
        // The panel texture is shared through AssetLoader, so this filter applies to every other
        // user of it, and the dialog never disposes it.
        panelTex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        panel = new Image(panelTex);
        panel.setPosition(0, 0);
        addActor(panel);

        // setup text styles
        darkLabelStyle = new LabelStyle(Fonts.getFont(FontType.regular),
                new Color(0.25f, 0.17f, 0.28f, 1));
        greenLabelStyle = new LabelStyle(Fonts.getFont(FontType.regular),
                new Color(0.38f, 0.65f, 0.0f, 1));

        // create and position title label
        titleLabel = new Label(UiFactory.localize("gift"), darkLabelStyle);
        titleLabel.setFontScale(GameConfig.getScale() * 0.7f);
        // pack() must run before positioning, because the centring and stacking below read the
        // label's width and height, which are correct only after packing with the scaled font.
        titleLabel.pack();
        titleLabel.setAlignment(Align.center);
        // Layout is stacked top-down. The title sits 20*scale below the panel's top edge, and each
        // later element goes 20*scale below the previous one's bottom, so moving one element
        // shifts everything under it.
        titleLabel.setPosition(
                GameConfig.getBaseWidth()/2 - titleLabel.getWidth()/2,
                panel.getHeight() - titleLabel.getHeight() - GameConfig.getScale() * 20
        );
        addActor(titleLabel);

        // create 'sold' image (added later)
        soldImage = new Image(AssetLoader.manager.get("images/ui/settings/sold.png", Texture.class));
        // With the origin at the centre, the 1.5-to-1 scale-down shrinks toward the middle rather
        // than the bottom-left corner. That is why the stamp can be positioned using its unscaled
        // size.
        soldImage.setOrigin(soldImage.getWidth()/2, soldImage.getHeight()/2);

        // create ad icon image
        adImage = new Image(AssetLoader.manager.get("images/ui/settings/ad.png", Texture.class));
        adImage.setPosition(
                GameConfig.getBaseWidth() / 2 - adImage.getWidth() / 2,
                titleLabel.getY() - adImage.getHeight() - GameConfig.getScale() * 20
        );
        addActor(adImage);

        // create first phase text
        removeAdLabel = new Label(UiFactory.localize("removeAd"), darkLabelStyle);
        removeAdLabel.setFontScale(0.6f * GameConfig.getScale());
        removeAdLabel.pack();
        removeAdLabel.setPosition(
                GameConfig.getBaseWidth() / 2 - removeAdLabel.getWidth() / 2,
                adImage.getY() - removeAdLabel.getHeight() - GameConfig.getScale() * 20
        );
        addActor(removeAdLabel);

        // create first phase price label
        removeAdMoneyLabel = new Label(UiFactory.localize("removeAdMoney"), greenLabelStyle);
        removeAdMoneyLabel.setFontScale(GameConfig.getScale());
        removeAdMoneyLabel.pack();
        removeAdMoneyLabel.setPosition(
                GameConfig.getBaseWidth()/2 - removeAdMoneyLabel.getWidth()/2,
                removeAdLabel.getY() - removeAdMoneyLabel.getHeight() - GameConfig.getScale() * 20
        );
        addActor(removeAdMoneyLabel);

        // show 'sold' image after 2 seconds
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // hide price label
                removeAdMoneyLabel.remove();

                // show 'sold' image with scale animation
                soldImage.setScale(1.5f);
                soldImage.setPosition(
                        GameConfig.getBaseWidth()/2 - soldImage.getWidth()/2,
                        removeAdLabel.getY() - soldImage.getHeight()
                );
                addActor(soldImage);

                // animate sold image scaling down to original size
                soldImage.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounce));
            }
        }, 2f);

        // schedule transition to second phase after 3 seconds
        timer.scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // hide 'sold' image
                soldImage.remove();

                // create energy icon for second phase
                energyIcon = new Image(AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class));

                // position icons side by side
                adImage.setPosition(
                        GameConfig.getBaseWidth()/2 - adImage.getWidth() - 10 * GameConfig.getScale(),
                        adImage.getY()
                );
                // Both x positions are computed from the centre, not shifted from the old ones.
                // adImage's right edge sits 10*scale left of centre and the energy icon's left
                // edge 10*scale right of it, giving a 20*scale gap split evenly. The energy icon
                // copies adImage's y after the move.
                energyIcon.setPosition(
                        GameConfig.getBaseWidth()/2 + 10 * GameConfig.getScale(),
                        adImage.getY()
                );
                addActor(energyIcon);

                // second phase text
                removeAdLabel.setText(UiFactory.localize("removeAdAndDoubleEnergy"));
                // Re-pack after setText so the new text's width is used for centring; the font
                // scale set in the constructor carries over.
                removeAdLabel.pack();
                removeAdLabel.setPosition(
                        GameConfig.getBaseWidth()/2 - removeAdLabel.getWidth()/2,
                        adImage.getY() - removeAdLabel.getHeight() - GameConfig.getScale() * 10
                );

                // second phase price text
                removeAdMoneyLabel.setText(UiFactory.localize("removeAdAndDoubleEnergyMoney"));
                removeAdMoneyLabel.pack();
                removeAdMoneyLabel.setPosition(
                        GameConfig.getBaseWidth()/2 - removeAdMoneyLabel.getWidth()/2,
                        removeAdLabel.getY() - removeAdMoneyLabel.getHeight() - GameConfig.getScale() * 10
                );
                // The stamp task only detached this label, so it comes back here with new text, at
                // the top of the draw order.
                addActor(removeAdMoneyLabel);


                // show 'sold' image after 2 seconds
                timer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        // hide price label
                        removeAdMoneyLabel.remove();

                        // show 'sold' image with scale animation
                        soldImage.setScale(1.5f);
                        soldImage.setPosition(
                                GameConfig.getBaseWidth()/2 - soldImage.getWidth()/2,
                                removeAdLabel.getY() - soldImage.getHeight()
                        );
                        addActor(soldImage);

                        // animate sold image scaling down to original size
                        soldImage.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounce));
                    }
                }, 2f);

                // schedule transition to third phase after 3 seconds
                timer.scheduleTask(new Timer.Task() {
                    @Override
                    public void run() {
                        // hide 'sold' image
                        soldImage.remove();

                        // update main icon to the all levels image
                        adImage.setDrawable(new SpriteDrawable(
                                new Sprite(AssetLoader.manager.get("images/ui/settings/all_levels.png",
                                        Texture.class))
                        ));

                        // create energy icon for third phase
                        energyIcon = new Image(AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class));

                        // reposition icons
                        adImage.setPosition(
                                GameConfig.getBaseWidth()/2 - adImage.getWidth() - 10 * GameConfig.getScale(),
                                adImage.getY()
                        );
                        // adImage was given the all-levels drawable above but keeps the bounds it
                        // took from ad.png. Recomputing from the centre therefore puts both icons
                        // where they were in phase two.
                        energyIcon.setPosition(
                                GameConfig.getBaseWidth()/2 + 10 * GameConfig.getScale(),
                                adImage.getY()
                        );
                        addActor(energyIcon);

                        // third phase text
                        removeAdLabel.setText(UiFactory.localize("doubleEnergyLevels"));
                        removeAdLabel.pack();
                        removeAdLabel.setPosition(
                                GameConfig.getBaseWidth()/2 - removeAdLabel.getWidth()/2,
                                adImage.getY() - removeAdLabel.getHeight() - GameConfig.getScale() * 10
                        );

                        // third phase price text
                        removeAdMoneyLabel.setText(UiFactory.localize("doubleEnergyLevelsMoney"));
                        removeAdMoneyLabel.pack();
                        removeAdMoneyLabel.setPosition(
                                GameConfig.getBaseWidth()/2 - removeAdMoneyLabel.getWidth()/2,
                                removeAdLabel.getY() - removeAdMoneyLabel.getHeight() - GameConfig.getScale() * 10
                        );
                        addActor(removeAdMoneyLabel);

                        // show 'sold' image after 2 seconds
                        timer.scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                // hide price label
                                removeAdMoneyLabel.remove();

                                // show 'sold' image with scale animation
                                soldImage.setScale(1.5f);
                                soldImage.setPosition(
                                        GameConfig.getBaseWidth()/2 - soldImage.getWidth()/2,
                                        removeAdLabel.getY() - soldImage.getHeight()
                                );
                                addActor(soldImage);

                                // animate sold image scaling down to original size
                                soldImage.addAction(Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounce));
                            }
                        }, 2f);

                        // close the dialog after 3.5 seconds
                        timer.scheduleTask(new Timer.Task() {
                            @Override
                            public void run() {
                                // dispose() frees the overlay and detaches the dialog before the
                                // tutorial starts, as it would have after the card without the offer.
                                dispose();
                                RiftGame.getInstance().gameScreen.startTutorial();
                            }
                        }, 3.5f);
                    }
                }, 3f);
            }
        }, 3f);
    }

    /**
     * Only the overlay texture is freed here; the rest come from AssetLoader and stay loaded. The
     * timer is stopped, and remove() takes the whole dialog, with its children, off its parent.
     */
    @Override
    public void dispose() {
        // Free overlay texture resources
        if (overlayTexture != null) {
            overlayTexture.dispose();
        }
        timer.stop();
        remove();
    }
}
