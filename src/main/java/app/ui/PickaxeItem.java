/*
 * Shows and runs one row of the pickaxe shop: icon, name, upgrade cost, next-level bonus, a level
 * badge and an optional money panel at the right. None of these images and labels is added as an
 * actor, so act lays them out every frame, draw paints them by hand, and the size getters derive
 * from the button. The maxed flag is true while the row is locked or at its last level, and
 * affordable tracks the score against the current cost. act unlocks the row when the level
 * selector reaches the tier's grid cell. A tap spends score, levels the tier up and calls refresh,
 * which saves the level and re-lays out the row.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.Fonts;
import app.core.FontType;
import app.core.GameConfig;
import app.core.UiFactory;
import app.gems.GemType;
import calbebex.rift.RiftGame;

public final class PickaxeItem extends Group {

	/**
	 * Created only by initInfo and null until then, which isInfoShown treats as no money panel.
	 */
	Image moneyImage;
	Label maxLabel;
	Label priceLabel;	
	/**
	 * Starts true, so every row is inert until act unlocks it, and refresh sets it back to true at
	 * max level. While it is true, taps do nothing and act leaves affordable alone.
	 */
	boolean maxed = true;		
		
	/**
	 * Shared model for level, costs, bonuses and grid cell. tap and upgradeToMax change its level,
	 * and refresh and layout read it.
	 */
	PickaxeTier tier;
	/**
	 * Dark default style, reused whenever the row looks unlocked and affordable. setUnaffordable
	 * swaps in white styles instead.
	 */
	private Label.LabelStyle labelStyle;
	Image button;
	Image icon;
	Label nameLabel;
	
	Texture coinTexture;
	private Image dollarImage;
	Label costLabel;
	Image coinImage;
	
	/**
	 * Shows the next level's bonus, e.g. "+8" for gold at level 1 with bonuses 3, 8, 15. refresh
	 * replaces it with the localized "max" text at the last level.
	 */
	Label bonusLabel;
	
	Image ovalImage;
	/**
	 * Badge over the icon showing the current level's bonus, or "_" at level zero.
	 */
	Label levelLabel;
	Image smallCoinImage;	
	
	/**
	 * Attached to the group itself, so hits anywhere on the row arrive here and are split by x
	 * against the button's right edge.
	 */
	public ActorGestureListener gestureListener;
	/**
	 * The setters below change this whether or not the money image is shown. The gold unlock path
	 * in act sets it directly.
	 */
	boolean affordable;

	// Конструктор для создания UI-элемента кирки в магазине
	public PickaxeItem(PickaxeTier tier) {
		super();
		this.tier = tier;
		labelStyle = new Label.LabelStyle();
		labelStyle.font = Fonts.getFont(FontType.regular);
		labelStyle.fontColor = new Color(0.25f, 0.17f, 0.28f, 1);
		
		button = new Image(AssetLoader.manager.get("images/ui/button_1.png", Texture.class));
		
		icon = new Image(tier.getIcon());
		icon.setTouchable(Touchable.disabled);
		nameLabel = new Label(tier.getName(), labelStyle);
		nameLabel.setFontScale(GameConfig.getScale() * 0.6f);
		nameLabel.pack();
		
		coinTexture = AssetLoader.manager.get("images/ui/coin.png", Texture.class);
		coinTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		Texture dollarTexture = AssetLoader.manager.get("images/ui/dollar_coin.png", Texture.class);
		dollarTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		dollarImage = new Image(dollarTexture);
		dollarImage.setScale(0.6f);
		// getCurrentCost reads the entry at the current level, e.g. 300 for gold at level 0.
		// refresh keeps the same leading-space format.
		costLabel = new Label(" " + UiFactory.formatCount(tier.getCurrentCost()), labelStyle);
		costLabel.setFontScale(GameConfig.getScale());
		costLabel.pack();
		coinImage = new Image(coinTexture);
		coinImage.setScale(0.4f);
		
		// The bonus shown is for the level the next purchase would reach, hence level + 1.
		bonusLabel = new Label("+" + tier.getBonus(tier.getLevel() + 1), 
				new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
		bonusLabel.setFontScale(GameConfig.getScale() * 0.6f);
		bonusLabel.pack();
		
		Texture ovalTexture = AssetLoader.manager.get("images/ui/oval_1.png", Texture.class);
		ovalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		ovalImage = new Image(ovalTexture);
		ovalImage.setScale(0.8f);
		ovalImage.pack();
		levelLabel = new Label("" + tier.getBonus(tier.getLevel()), 
				new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
		// At level zero getBonus returns 0, so the badge shows "_" instead of a number.
		if(tier.getBonus(tier.getLevel()) == 0) {
			levelLabel.setText("_");
			levelLabel.pack();
		}
		levelLabel.setFontScale(0.5f * GameConfig.getScale());
		levelLabel.setAlignment(Align.left);
		
		smallCoinImage = new Image(coinTexture);
		smallCoinImage.setScale(0.3f);
		
		gestureListener = new ActorGestureListener() {
			@Override
			public final void touchDown(InputEvent event, float x, float y, 
					int pointer, int button) {
				// When the money panel is shown, touches past button.getX() plus its width count
				// as on the panel, and only its picture swaps to the pressed one.
				if(isInfoShown() && x > PickaxeItem.this.button.getX() + PickaxeItem.this.button.getWidth()) {
					PickaxeItem.this.moneyImage.setDrawable(new SpriteDrawable(
							new Sprite(AssetLoader.manager.get("images/ui/pickaxe/shop/money_2.png", Texture.class))));
				} else if(!maxed && affordable) {
					if(isInfoShown()) {
						PickaxeItem.this.button.setDrawable(new SpriteDrawable(
								new Sprite(AssetLoader.manager.get("images/ui/button_2.png", Texture.class))));
					} else {
						PickaxeItem.this.button.setDrawable(new SpriteDrawable(
								new Sprite(AssetLoader.manager.get("images/ui/pickaxe/shop/button_2.png", Texture.class))));
					}
				}
			}
			@Override
			public final void touchUp(InputEvent event, float x, float y, 
					int pointer, int button) {
				// Mirrors touchDown, restoring the released textures for the same two areas.
				if(isInfoShown() && x > PickaxeItem.this.button.getX() + PickaxeItem.this.button.getWidth()) {
					PickaxeItem.this.moneyImage.setDrawable(new SpriteDrawable(
							new Sprite(AssetLoader.manager.get("images/ui/pickaxe/shop/money_1.png", Texture.class))));
				} else if(!maxed && affordable) {
					if(isInfoShown()) {
						PickaxeItem.this.button.setDrawable(new SpriteDrawable(
								new Sprite(AssetLoader.manager.get("images/ui/button_1.png", Texture.class))));
					} else {
						PickaxeItem.this.button.setDrawable(new SpriteDrawable(
								new Sprite(AssetLoader.manager.get("images/ui/pickaxe/shop/button_1.png", Texture.class))));
					}
				}
		    }
			@Override
			public final void tap(InputEvent event, float x, float y, int count, int button) {
				// Locked and maxed rows ignore taps entirely.
				if(!maxed) {
					if(isInfoShown() && x > PickaxeItem.this.button.getX() + PickaxeItem.this.button.getWidth()) {
						SoundEffects.playClickOpen();
						moneyImage.setDrawable(new SpriteDrawable(
								new Sprite(AssetLoader.manager.get("images/ui/pickaxe/shop/money_1.png", Texture.class))));
						// If the store is null, a tap on the panel only plays the sound and resets
						// the picture.
						if(RiftGame.getInstance().store != null){								
							RiftGame.getInstance().store.purchaseGem(tier.getType());
						}
					} else if(!affordable) {
						// Instead of buying, a dialog for this gem type is added to the game
						// screen's UI stage.
						RiftGame.getInstance().gameScreen.uiStage.addActor(new NotEnoughCoinsDialog(tier.getType()));
					} else {
						SoundEffects.playCash();
						// The cost is read before levelUp because getCurrentCost indexes by the
						// current level. For example, with 1000 coins, gold at level 0 costs 300,
						// which leaves 700, and the next cost becomes 800.
						RiftGame.getInstance().gameScreen.setScore(
								RiftGame.getInstance().gameScreen.getScore() - tier.getCurrentCost());
						// This check also has to come before levelUp, because it needs the level
						// to still be 0.
						if(tier.getType().equals(GemType.gold) && tier.getLevel() == 0) {
							RiftGame.getInstance().gameScreen.firstGoldBought = true;
						}
						tier.levelUp();
						// refresh saves the new level and updates the labels. saveProgress follows
						// once both score and level have changed.
						refresh();
						RiftGame.getInstance().gameScreen.saveProgress();
					}
				}
			}
		};
		addListener(gestureListener);
		
		// Tiers with a locked icon start in a locked look until act unlocks them. Gold has no
		// locked icon, so it skips this but still starts with maxed set.
		if(tier.getLevel() != tier.getMaxLevel() && tier.getLockedIcon() != null) {
			nameLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
			icon.setDrawable(new SpriteDrawable(new Sprite(tier.getLockedIcon())));
			costLabel.setVisible(false);
			dollarImage.setVisible(false);
			ovalImage.setVisible(false);
			smallCoinImage.setVisible(false);			
			bonusLabel.setVisible(false);
			button.setDrawable(new SpriteDrawable(
					new Sprite(AssetLoader.manager.get("images/ui/button_4.png", Texture.class))));
			maxed = true;
		}
		// Runs for every row, locked or not, so the saved level and bonus are pushed out when the
		// row is created.
		refresh();
	}	
	
	/**
	 * True only once initInfo has built the money panel and refresh has not hidden it.
	 */
	final boolean isInfoShown() {
		return moneyImage != null && moneyImage.isVisible();
	}
	
	/**
	 * Builds the money panel: a money image holding the localized "max" text above a fixed price
	 * label, then places it beside the button.
	 */
	private void initInfo() {
		moneyImage = new Image(AssetLoader.manager.get("images/ui/pickaxe/shop/money_1.png", Texture.class));
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Fonts.getFont(FontType.regular);
		style.fontColor = new Color(0.7f, 0.96f, 0.34f, 1);
		maxLabel = new Label(UiFactory.localize("max"), style);
		maxLabel.setFontScale(0.55f);
		maxLabel.pack();
		priceLabel = new Label("$ 0.99", new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
		priceLabel.setFontScale(0.7f);
		priceLabel.pack();
		
		positionInfo();
	}
	
	/**
	 * Depends on the button's current position and width, so layout calls it again after moving
	 * the button. Both labels are centred horizontally in the money image, with maxLabel placed
	 * above priceLabel.
	 */
	private void positionInfo() {
		moneyImage.setPosition(button.getX() + button.getWidth() + GameConfig.getScale() * 10, getY());
		maxLabel.setPosition(
				moneyImage.getX() + moneyImage.getWidth() / 2f - maxLabel.getWidth() / 2f,
				moneyImage.getY() + moneyImage.getHeight() / 2f + (maxLabel.getHeight() + priceLabel.getHeight()) / 2f - maxLabel.getHeight());
		priceLabel.setPosition(
				moneyImage.getX() + moneyImage.getWidth() / 2f - priceLabel.getWidth() / 2f,
				maxLabel.getY() - priceLabel.getHeight() / 2f - GameConfig.getScale() * 10);

	}
		
	private void layout() {
		// Extra downward shift of 15 * scale for Japanese, Chinese, Korean and Hindi locales,
		// applied to the name and cost rows. With no locale it stays 0.
		int languageOffset = 0;
		if((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ja")) ||
				(RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("zh")) || 
				(RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ko")) || 
				(RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("hi"))) {
			languageOffset = (int) (GameConfig.getScale() * 15);
		}
		
		// Every part is placed relative to the group's own x and y, and act repeats this every
		// frame.
		button.setPosition(getX(), getY());
		icon.setPosition(
				getX() + GameConfig.getScale() * 10, button.getY() + (button.getHeight() - icon.getHeight()) / 2);
		// Default placement, with the name centred on the icon. Only a locked row keeps it,
		// because the branches below overwrite it.
		nameLabel.setPosition(getX() + icon.getWidth() + 40 * GameConfig.getScale(), 
				icon.getY() + icon.getHeight()/ 2 - nameLabel.getHeight() / 2 - languageOffset);
		
		// A locked row below max stops here, with only the button, icon and name placed.
		if(!maxed || tier.getLevel() == tier.getMaxLevel()) {
			if(tier.getLevel() != tier.getMaxLevel()) {
				// Below max, the name moves to the top of the row and the cost line sits under it.
				// The bonus is right-aligned 30 * scale inside the button, with the coin just to
				// its left.
				nameLabel.setPosition(getX() + icon.getWidth() + 40 * GameConfig.getScale(), 
						button.getY() + icon.getHeight() - nameLabel.getHeight() - languageOffset);
				dollarImage.setPosition(nameLabel.getX(), nameLabel.getY() - costLabel.getHeight() / 2 - languageOffset);
				costLabel.setPosition(
						dollarImage.getX() + dollarImage.getWidth() / 2, 
						nameLabel.getY() - costLabel.getHeight() / 2 - GameConfig.getScale() * 10 - languageOffset);
				bonusLabel.setPosition(
						getX() + button.getWidth() - bonusLabel.getWidth() - GameConfig.getScale() * 30, 
						getY() + getHeight() / 2 - bonusLabel.getHeight() / 2);
				coinImage.setPosition(bonusLabel.getX() - coinImage.getWidth() * coinImage.getScaleX() - 
						GameConfig.getScale() * 10, bonusLabel.getY() + 5 * GameConfig.getScale());
				if(isInfoShown()) {
					positionInfo();
				}
			} else {
				// At max level there is no cost line, so the name is centred again and the bonus
				// text is pinned 200 * scale in from the base width.
				nameLabel.setPosition(
						getX() + icon.getWidth() + GameConfig.getScale() * 30, 
						icon.getY() + icon.getHeight()/ 2 - nameLabel.getHeight() / 2);
				bonusLabel.setPosition(
						GameConfig.getBaseWidth() - 200 * GameConfig.getScale(), 
						getY() + getHeight() / 2 - bonusLabel.getHeight() / 2 + GameConfig.getScale() * 10);
			}
			ovalImage.setPosition(icon.getX() + icon.getWidth() / 2, icon.getY() + GameConfig.getScale() * 15);
			// Level zero shows only a centred "_". Higher levels centre the small coin and the
			// bonus number together as one unit inside the scaled oval.
			if(tier.getLevel() == 0) {
				levelLabel.setPosition(ovalImage.getX() + (ovalImage.getWidth() * ovalImage.getScaleX()) / 2 - levelLabel.getWidth() / 2, 
						ovalImage.getY() + 13 * GameConfig.getScale());
			} else {				
				smallCoinImage.setPosition(ovalImage.getX() + 
						(ovalImage.getWidth() * ovalImage.getScaleX() - smallCoinImage.getWidth() * smallCoinImage.getScaleX() - levelLabel.getWidth() 
								- GameConfig.getScale() * 3) / 2, 
						ovalImage.getY() + 8 * GameConfig.getScale());
				levelLabel.setPosition(smallCoinImage.getX() + GameConfig.getScale() * 3 + smallCoinImage.getWidth() * smallCoinImage.getScaleX(), 
						ovalImage.getY() + GameConfig.getScale() * 3);
			}
		}
	}
	
	/**
	 * Stores the level under the gem type's name, which is the key PickaxeShop.loadLevel reads
	 * back.
	 */
	private void savePreferences() {
		Preferences prefs = Gdx.app.getPreferences(GameConfig.pickaxeShopPrefsName);
		prefs.putInteger(tier.getType().toString(), tier.getLevel());
		prefs.flush();
	}
	
	private void setUnaffordable() {
		// The flag always follows; the look changes only while the money image is shown.
		affordable = false;
		if(isInfoShown()) {
			button.setDrawable(new SpriteDrawable(new Sprite(
					AssetLoader.manager.get("images/ui/pickaxe/shop/button_3.png", Texture.class))));
			nameLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
			costLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
			bonusLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
		}
	}
	
	/**
	 * Counterpart of setUnaffordable. It restores the dark label styles, the red bonus text and
	 * the shop button, but only while the money panel is shown.
	 */
	private void setAffordable() {
		affordable = true;
		if(isInfoShown()) {
			button.setDrawable(new SpriteDrawable(new Sprite(
					AssetLoader.manager.get("images/ui/pickaxe/shop/button_1.png", Texture.class))));
			nameLabel.setStyle(labelStyle);
			costLabel.setStyle(labelStyle);
			bonusLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
		}
	}
	
	// Обновляет визуальные элементы в зависимости от текущего уровня кирки
	// (стоимость улучшения, бонус, состояние кнопки)
	protected final void refresh() {
		savePreferences();			
		
		// Publishes the current level's bonus to the progress store, e.g. 20 for amethyst at level
		// 2 with bonuses 10, 20, 30.
		ProgressStore.getInstance().setProgress(tier.getType(), tier.getCurrentBonus());
		
		if(tier.getLevel() != tier.getMaxLevel()) {
			costLabel.setText(" " + UiFactory.formatCount(tier.getCurrentCost()));
			// A new Label replaces the old one rather than being updated, using white text and the
			// same "_" rule for level zero.
			levelLabel = new Label("" + tier.getBonus(tier.getLevel()), 
					new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
			if(tier.getBonus(tier.getLevel()) == 0) {
				levelLabel.setText("_");
			}
			levelLabel.setFontScale(0.5f * GameConfig.getScale());
			levelLabel.pack();
			bonusLabel.setText("+" + tier.getBonus(tier.getLevel() + 1));
			bonusLabel.pack();
			// Gold unlocks at level 0 without the money panel. After its first upgrade, the panel
			// and shop button are created here, and only once, since moneyImage is non-null
			// afterwards.
			if(moneyImage == null && tier.getType().equals(GemType.gold) &&	tier.getLevel() != 0) {
				button = new Image(AssetLoader.manager.get(
						"images/ui/pickaxe/shop/button_1.png", Texture.class));
				initInfo();
			}			
		} else {
			// Reaching max makes the row inert again. act's unlock check runs only below max, so
			// the row stays that way.
			maxed = true;			
			button = new Image(AssetLoader.manager.get("images/ui/button_1.png", Texture.class));
			costLabel.setVisible(false);
			levelLabel.setText("" + tier.getBonus(tier.getLevel()));
			levelLabel.pack();
			bonusLabel.setText(UiFactory.localize("max"));
			nameLabel.setStyle(labelStyle);
			bonusLabel.pack();
			bonusLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
			
			// Hiding the panel makes isInfoShown false, so getWidth shrinks back to the button
			// alone.
			if(moneyImage != null && moneyImage.isVisible()) {
				moneyImage.setVisible(false);
				priceLabel.setVisible(false);
				maxLabel.setVisible(false);
			}
		}
		layout();
	}
	
	@Override
	public final void act(float dt) {
		// button.act advances any actions on the button image, and layout then repositions every
		// part.
		super.act(dt);
		button.act(dt);
		layout();			
		// At max level, neither affordability nor unlocking is checked.
		if(tier.getLevel() != tier.getMaxLevel()) {
			// Coins equal to the cost are enough. For example, 300 coins against a cost of 300 make
			// the row affordable.
			if(!maxed && !affordable && RiftGame.getInstance().gameScreen.getScore() 
					>= tier.getCurrentCost()) {
				setAffordable();
			}			
			
			// Switches back when the score falls below the cost. For example, 299 coins against a
			// cost of 300 flips the row to unaffordable.
			if(!maxed && affordable && RiftGame.getInstance().gameScreen.getScore() 
					< tier.getCurrentCost()) {
				setUnaffordable();
			}
			
			// Grid cells are (level, card) and are compared by level first, then by card. A tier at
			// (3, 4) opens on level 3 from its fourth card, or on any later level. This check runs
			// only below max level.
			if(maxed &&
					(tier.getGridX() < RiftGame.getInstance().gameScreen.levelSelector.getLevel() ||
					tier.getGridX() == RiftGame.getInstance().gameScreen.levelSelector.getLevel() &&
					tier.getGridY() <= RiftGame.getInstance().gameScreen.levelSelector.getScenarioNumber())) {
				maxed = false;			
				
				icon.setDrawable(new SpriteDrawable(new Sprite(tier.getIcon())));
				costLabel.setVisible(true);
				dollarImage.setVisible(true);
				ovalImage.setVisible(true);
				bonusLabel.setVisible(true);
				coinImage.setVisible(true);
				smallCoinImage.setVisible(true);
				nameLabel.setStyle(labelStyle);
				costLabel.setStyle(labelStyle);
				bonusLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
				
				// Gold at level 0 skips the money panel and is marked affordable without checking
				// the score. On the next frame, the check above sets it unaffordable if the score
				// is below the cost.
				if(tier.getType().equals(GemType.gold) && tier.getLevel() == 0) {
					affordable = true;				
					button.setDrawable(new SpriteDrawable(new Sprite(
							AssetLoader.manager.get("images/ui/button_1.png", Texture.class))));
				} else {
					// Other tiers get the money panel first, because setAffordable and
					// setUnaffordable only restyle while it is shown.
					initInfo();
					button = new Image(AssetLoader.manager.get(
							"images/ui/pickaxe/shop/button_1.png", Texture.class));
					
					if(RiftGame.getInstance().gameScreen.getScore() 
						< tier.getCurrentCost()) {
						setUnaffordable();
					} else {
						setAffordable();
					}	
				}
			}
		}
	}

	// Устанавливает максимальный уровень кирки, сохраняет его,
	// вызывает progressStore.setProgress() и вызывает refresh()
	public final void upgradeToMax() {
		// Sets the level straight to costs.size(), so refresh sees max level and switches the row
		// to its maxed look.
		tier.setLevel(tier.getMaxLevel());
		savePreferences();
		ProgressStore.getInstance().setProgress(tier.getType(), tier.getCurrentBonus());
		refresh();
	}
	
	@Override
	public final void draw(Batch batch, float parentAlpha) {
		// Parts are painted in this order, so later ones overlay earlier ones, starting with the
		// button, icon and name.
		super.draw(batch, parentAlpha);
		
		button.draw(batch, parentAlpha);
		icon.draw(batch, parentAlpha);
		nameLabel.draw(batch, parentAlpha);
		// The badge and bonus are skipped only for a locked row at level 0, which is how gold
		// starts.
		if(!maxed || tier.getLevel() > 0) {
			ovalImage.draw(batch, parentAlpha);
			bonusLabel.draw(batch, parentAlpha);
			levelLabel.draw(batch, parentAlpha);
		}
		if(tier.getLevel() > 0)
			smallCoinImage.draw(batch, parentAlpha);	
		// Cost visibility also switches the dollar and coin images. Both the locked look and max
		// level hide it.
		if(costLabel.isVisible()) {
			costLabel.draw(batch, parentAlpha);
			dollarImage.draw(batch, parentAlpha);
			coinImage.draw(batch, parentAlpha);
		}
		
		if(isInfoShown()){
			moneyImage.draw(batch, parentAlpha);
			maxLabel.draw(batch, parentAlpha);
			priceLabel.draw(batch, parentAlpha);
		}				
	}	
		
	@Override
    public final float getHeight() {
		// Height comes from the button, since the parts are never sized as children of the group.
		return button.getHeight();
	}
	
	@Override
	public final float getWidth() {
		// When the money panel is shown, the width adds the panel and the 10 * scale gap that
		// positionInfo leaves.
		return isInfoShown() ? button.getWidth() + moneyImage.getWidth() + 
				10 * GameConfig.getScale() : button.getWidth();
	}
}
