/*
 * Draws one purchase row for a backpack item: button face, icon, title, coin with price, income
 * rate and a level badge. It also handles buying that item. The pieces are not children in the
 * scene graph; layoutChildren places them from this actor's position on every act, and draw paints
 * them in a fixed order. Each frame, act compares the score with the item price and switches
 * between normal and dimmed styles only when affordability changes. A tap either charges the price
 * and levels the item up, or shows a not-enough-coins popup.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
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
import calbebex.rift.RiftGame;

public final class UpgradeButton extends Actor
{
  Image buttonImage;

  Image iconImage;

  Label titleLabel;

  Texture coinTexture;

  Image coinImage;

  Label costLabel;

  Texture ovalTexture;

  Texture ovalDimTexture;

  Image ovalImage;

  Label rateLabel;

  Label countLabel;

  public ActorGestureListener tapListener;

  public BackpackItem item;

  /**
   * Starts true; act flips it only when money crosses the item price.
   */
  boolean affordable = true;

  /**
   * Badge text colour used while the item is unaffordable.
   */
  Color dimColor = new Color(0.7f, 0.74f, 0.78f, 1);

  /**
   * Shared by the title and cost labels, and restored to them when the item becomes affordable
   * again.
   */
  private Label.LabelStyle labelStyle;

  public UpgradeButton(BackpackItem item)
  {
    this.item = item;
    labelStyle = new Label.LabelStyle();
    labelStyle.font = Fonts.getFont(FontType.regular);
    labelStyle.fontColor = new Color(0.25f, 0.17f, 0.28f, 1);
    buttonImage = new Image(AssetLoader.manager.get("images/ui/button_1.png", Texture.class));
    iconImage = new Image(item.getTexture());
    coinTexture = AssetLoader.manager.get("images/ui/dollar_coin.png", Texture.class);
    coinTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    coinImage = new Image(coinTexture);
    coinImage.setScale(0.5f);
    titleLabel = new Label(item.getLabel(), labelStyle);
    titleLabel.setFontScale(0.6f * GameConfig.getScale());
    titleLabel.pack();
    // The leading space keeps the price text clear of the coin image.
    costLabel = new Label(" " + this.formatCost(), labelStyle);
    costLabel.setFontScale(GameConfig.getScale());
    costLabel.pack();
    
    Label.LabelStyle overlayStyle = new Label.LabelStyle();
    overlayStyle.font = Fonts.getFont(FontType.regular);
    overlayStyle.fontColor = Color.RED;
    rateLabel = new Label("+ $" + item.getIncomePerSecond() + "/" + UiFactory.localize("sec"), overlayStyle);
    rateLabel.setFontScale(0.6f * GameConfig.getScale());
    rateLabel.setAlignment(Align.right);
    rateLabel.pack();
    
    ovalTexture = AssetLoader.manager.get("images/ui/oval_1.png", Texture.class);
    ovalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    
    ovalDimTexture = AssetLoader.manager.get("images/ui/oval_2.png", Texture.class);
    ovalDimTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    
    ovalImage = new Image(ovalTexture);
    
    Label.LabelStyle counterStyle = new Label.LabelStyle();
    counterStyle.font = Fonts.getFont(FontType.regular);
    counterStyle.fontColor = Color.WHITE;
    countLabel = new Label("x " + item.getLevel(), counterStyle);
    countLabel.setFontScale(0.6f * GameConfig.getScale());
    countLabel.setAlignment(Align.left);
    countLabel.pack();
    // Tap, touchDown and touchUp all branch on affordable, which act keeps in step with the score.
    tapListener = new ActorGestureListener()
    {
      @Override
      public final void tap(InputEvent event, float x, float y, int count, int button)
      {
        // Nothing is charged here; a popup is added to the game HUD instead.
        if (affordable == false)
        {
          SoundEffects.playClickOpen();
          InfoPopup popup = new InfoPopup(UiFactory.localize("notEnoughCoins"));
          RiftGame.getInstance().gameScreen.hud.addActor(popup);
        } else
        {
          SoundEffects.playCash();
          // Income rises and money is charged the price read before levelUp. Labels and
          // preferences are then refreshed for the new level, and progress is saved.
          RiftGame.getInstance().gameScreen.moneyPerSecond += item.getIncomePerSecond();
          RiftGame.getInstance().gameScreen.setScore(RiftGame.getInstance().gameScreen.getScore() - item.getPrice());
          item.levelUp();
          refreshLabels();
          RiftGame.getInstance().gameScreen.saveProgress();
          // The achievement check passes only when the title matches the localized "bowler" text
          // and the level has just reached 1, meaning the first purchase of that item.
          if (item.getLabel().equals(RiftGame.getInstance().getBundle().get("bowler")) && item.getLevel() == 1)
          {
            if(RiftGame.getInstance().getGameServices() != null)
            {
              RiftGame.getInstance().getGameServices().unlockAchievement("YOUR_ACHIEVEMENT_ID");
            }
          }
        }
      }

      @Override
      public final void touchDown(InputEvent event, float x, float y, int count, int button)
      {
        // The pressed face swaps in only while affordable, so the dimmed face stays during a
        // press.
        if (affordable)
        {
          buttonImage.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_2.png", Texture.class))));
        }
      }

      @Override
      public final void touchUp(InputEvent event, float x, float y, int count, int button)
      {
        if (affordable)
        {
          buttonImage.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_1.png", Texture.class))));
        }
      }
    };
    addListener(tapListener);
  }

  private String formatCost()
  {
    return UiFactory.formatCount((int) item.getPrice());
  }

  /**
   * Positions every piece relative to getX/getY. For Japanese, Chinese, Korean and Hindi locales,
   * text is lowered by 15 scaled units; at scale 2 that is 30 units. A null locale gives no
   * offset.
   */
  private void layoutChildren()
  {
    int tallGlyphOffset = 0;
    if ((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage()
        .equals("ja")) ||
        (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage()
            .equals("zh"))
        || (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage()
            .equals("ko"))
        || (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage()
            .equals("hi")))
    {
      tallGlyphOffset = (int) (15f * GameConfig.getScale());
    }
    buttonImage.setPosition(getX(), getY());
    iconImage.setPosition(getX() + 10f * GameConfig.getScale(),
        getY() + (buttonImage.getHeight() - iconImage.getHeight()) / 2);
    titleLabel.setPosition(getX() + iconImage.getWidth() + 30f * GameConfig.getScale(), 
        getY() + iconImage.getHeight() - titleLabel.getHeight() - tallGlyphOffset);
    coinImage.setPosition(titleLabel.getX(), 
        titleLabel.getY() - costLabel.getHeight() / 2 - tallGlyphOffset);
    // coinImage is drawn at half scale from its bottom-left corner, so half its unscaled width
    // lands on the visible coin's right edge.
    costLabel.setPosition(coinImage.getX() + coinImage.getWidth() / 2,
        titleLabel.getY() - costLabel.getHeight() / 2 - 10f 
        * GameConfig.getScale() - tallGlyphOffset);
    ovalImage.setPosition(getX() + buttonImage.getWidth() - ovalImage.getWidth() - 20 
        * GameConfig.getScale(), getY() + (buttonImage.getHeight()
        - ovalImage.getHeight()) / 2);
    countLabel.setPosition(ovalImage.getX() + ovalImage.getWidth() / 2 - countLabel.getWidth() / 2, 
        ovalImage.getY() + ovalImage.getHeight() / 2 - countLabel.getHeight() / 2 + 10 
        * GameConfig.getScale() - tallGlyphOffset);
    rateLabel.setPosition(ovalImage.getX() - rateLabel.getWidth() - 10 * GameConfig.getScale(),
        getY() + getHeight() / 2 - rateLabel.getHeight()/ 2 
        + 10 * GameConfig.getScale() - tallGlyphOffset);
  }

  /**
   * Updates the price and rebuilds the level badge for the new level. It stores the level under
   * the item's key in the backpack preferences, flushes them, then re-lays out.
   */
  protected final void refreshLabels()
  {
    costLabel.setText(" " + this.formatCost());
    Label.LabelStyle counterStyle = new Label.LabelStyle();
    counterStyle.font = Fonts.getFont(FontType.regular);
    counterStyle.fontColor = Color.WHITE;
    countLabel = new Label("x " + item.getLevel(), counterStyle);
    countLabel.setFontScale(0.6f * GameConfig.getScale());
    countLabel.pack();
    countLabel.setAlignment(Align.left);
    Preferences prefs = Gdx.app.getPreferences(GameConfig.backpackPrefsName);
    prefs.putInteger(this.item.getKey(), this.item.getLevel());
    prefs.flush();
    layoutChildren();
  }

  /**
   * layoutChildren runs every frame, so the pieces follow any move of this actor.
   */
  @Override
  public final void act(float delta)
  {
    super.act(delta);
    layoutChildren();
    // Styles change only on a transition, not every frame. Regaining affordability raises the
    // menu bar upgrade alert unless the backpack panel is visible.
    if (RiftGame.getInstance().gameScreen.getScore() < item.getPrice() && affordable)
    {
      affordable = false;
      buttonImage.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_3.png", Texture.class))));
      titleLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
      costLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
      ovalImage.setDrawable(new SpriteDrawable(new Sprite(ovalDimTexture)));
      rateLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
      countLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), dimColor));
    } else if (!affordable && RiftGame.getInstance().gameScreen.getScore() >= item.getPrice())
    {
      buttonImage.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_1.png", Texture.class))));
      titleLabel.setStyle(this.labelStyle);
      costLabel.setStyle(this.labelStyle);
      ovalImage.setDrawable(new SpriteDrawable(new Sprite(ovalTexture)));
      rateLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
      affordable = true;
      countLabel.setStyle(new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
      if (!RiftGame.getInstance().gameScreen.hud.backpack.isVisible())
      {
        RiftGame.getInstance().gameScreen.hud.menuBar.showBackpackAlert();
      }
    }
  }

  /**
   * Later draws cover earlier ones: the button face is at the bottom and the rate label on top.
   */
  @Override
  public final void draw(Batch batch, float alpha)
  {
    buttonImage.draw(batch, alpha);
    iconImage.draw(batch, alpha);
    titleLabel.draw(batch, alpha);
    coinImage.draw(batch, alpha);
    costLabel.draw(batch, alpha);
    ovalImage.draw(batch, alpha);
    countLabel.draw(batch, alpha);
    rateLabel.draw(batch, alpha);
  }

  /**
   * Width and height come from the button image, so whatever lays this actor out sizes it by the
   * button texture.
   */
  @Override
  public final float getHeight()
  {
    return buttonImage.getHeight();
  }

  @Override
  public final float getWidth()
  {
    return buttonImage.getWidth();
  }
}
