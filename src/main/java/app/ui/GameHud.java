/*
 * Builds the game's heads-up layer and gives the game screen calls to open panels, reveal controls
 * and manage the piggy bank. The constructor reads saved preferences (checkpoint, last cutscene,
 * mute flag, purchases) to decide which actors exist: the title screen, which enemy spawner, hints
 * and the energy bar's size. It then adds them in a fixed order. Money, menu buttons, meter and
 * corner buttons start hidden until showControls and showHudButtons reveal them. Piggy bank state
 * moves between the panel and preferences through savePiggyBank and restorePiggyBank, which share
 * an exit timestamp.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.Fonts;
import app.core.FontType;
import app.core.GameConfig;
import app.core.UiFactory;
import app.gems.GemType;
import app.goblin.EnemySpawner;
import app.goblin.EnemyType;
import app.tutorial.TutorialOverlay;
import game.scene.effects.BatSwarm;
import calbebex.rift.RiftGame;

import java.sql.Time;

/**
 * HUD group holding the money display, menu bar, panels, hints and corner buttons. Actors added
 * later are drawn above earlier ones, so the order of addActor calls sets the stacking.
 */
public final class GameHud extends Group
{
  public MoneyHud moneyHud;

  public MainMenuBar menuBar;

  TitleScreen titleScreen;

  public TutorialOverlay albumPanel;

  PiggyBankPanel piggyBank;

  public TapHint tapHint;

  EnergyBar energyMeter;

  public SettingsPanel settingsPanel;

  PickaxeShop pickaxeShop;

  Backpack backpack;

  BackpackHint backpackHint;

  PickaxeHint pickaxeHint;

  public EnemySpawner enemySpawner;

  ClickableImage soundButton;

  ClickableImage pauseButton;

  ClickableImage resultButton;

  public GameHud()
  {
    // The whole group is shifted down by one base screen height, and its children are placed in
    // coordinates relative to that offset.
    setY(-GameConfig.getBaseHeight());
    moneyHud = new MoneyHud();
    menuBar = new MainMenuBar();
    // The menu bar sits 40 scaled units above the group's bottom edge.
    menuBar.setPosition(0, 40 * GameConfig.getScale());
    Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);

    // The title screen is built only for a fresh save, where checkpoint and last cutscene are both
    // 0. Absent keys also read as 0, so titleScreen stays null otherwise.
    if (prefs.getInteger(GameConfig.checkpointKey) == 0 && prefs.getInteger(GameConfig.lastCutsceneKey) == 0)
    {
      titleScreen = new TitleScreen();
      addActor(titleScreen);
    }
    albumPanel = new TutorialOverlay();
    piggyBank = new PiggyBankPanel();
    tapHint = new TapHint();
    Preferences purchasePrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);

    // With the double energy purchase stored as true, the bar is built with maxEnergy / 2; a
    // missing or false flag gives the full maxEnergy.
    if (purchasePrefs.contains(GameConfig.doubleEnergyKey) && purchasePrefs.getBoolean(GameConfig.doubleEnergyKey))
    {
      energyMeter = new EnergyBar(GameConfig.maxEnergy / 2);
    } else
    {
      energyMeter = new EnergyBar(GameConfig.maxEnergy);
    }
    settingsPanel = new SettingsPanel();
    
    // Checkpoint 2 gets bugs, checkpoint 6 gets no spawner so enemySpawner stays null, and every other
    // checkpoint gets bats.
    if (prefs.getInteger(GameConfig.checkpointKey, 0) == 2)
    {
      enemySpawner = new EnemySpawner(this, EnemyType.bugs);
    } else if (prefs.getInteger(GameConfig.checkpointKey, 0) == 6)
    {
      // no enemy spawner on checkpoint 6
    } else
    {
      enemySpawner = new EnemySpawner(this, EnemyType.bat);
    }

    addActor(moneyHud);
    addActor(menuBar);
    // soundOn is the inverse of the stored flag. A stored muteKey of true therefore shows the
    // sound_off icon. A missing key reads false and shows sound_on.
    boolean soundOn = !prefs.getBoolean(GameConfig.muteKey);
    if (soundOn == false)
    {
      soundButton = new ClickableImage(AssetLoader.manager.get("images/ui/sound_off.png", Texture.class), true);
    } else
    {
      soundButton = new ClickableImage(AssetLoader.manager.get("images/ui/sound_on.png", Texture.class), true);
    }
    // The sound button sits 20 scaled units from the left edge, at six sevenths of the base
    // height; with a base height of 1400 that is y = 1200.
    soundButton.setPosition(20 * GameConfig.getScale(), GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 7f);
    soundButton.setOrigin(soundButton.getWidth() / 2, soundButton.getHeight() / 2);
    // A tap flips RiftGame.soundOn, starts or stops music to
    // match, and stores the inverse under muteKey. It then swaps the icon so the picture follows
    // the new state. Flushing makes the choice survive a restart.
    soundButton.addTapAction(new RunnableAction()
    {
      @Override
      public final void run()
      {
        SoundEffects.pauseAllSounds();
        RiftGame.getInstance().soundOn = !RiftGame.getInstance().soundOn;
        if (RiftGame.getInstance().soundOn == false)
        {
          SoundEffects.stopMusic();
        } else
        {
          SoundEffects.playBackgroundMusic();
        }
        Preferences preferences = Gdx.app.getPreferences(GameConfig.prefsName);
        preferences.putBoolean(GameConfig.muteKey, RiftGame.getInstance().soundOn ? false : true);
        preferences.flush();

        if (RiftGame.getInstance().soundOn)
        {
          soundButton.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/sound_on.png", Texture.class))));
        } else
        {
          soundButton.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/sound_off.png", Texture.class))));
        }
      }
    });
    addActor(soundButton);
    pauseButton = new ClickableImage(AssetLoader.manager.get("images/ui/pause.png", Texture.class), true);
    // The pause button sits right of the sound button with a 20 scaled unit gap, on the same row.
    pauseButton.setPosition(soundButton.getX() + soundButton.getWidth() + 20 * GameConfig.getScale(),
        GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 7f);
    pauseButton.setOrigin(pauseButton.getWidth() / 2, pauseButton.getHeight() / 2);
    pauseButton.addTapAction(new RunnableAction()
    {
      @Override
      public final void run()
      {
        // Scanning the children keeps at most one PauseOverlay in the HUD; a new one is added last
        // and so draws above every existing child.
        for (Actor actor : GameHud.this.getChildren())
        {
          if (actor instanceof PauseOverlay)
          {
            return;
          }
        }
        GameHud.this.addActor(new PauseOverlay());
      }
    });
    addActor(pauseButton);
    resultButton = new ClickableImage(AssetLoader.manager.get("images/ui/result.png", Texture.class), true);
    // The result button is right-aligned with a 20 scaled unit margin, on the same row as the
    // sound and pause buttons.
    resultButton.setPosition(GameConfig.getBaseWidth() - resultButton.getWidth() - 20 * GameConfig.getScale(),
        GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 7f);
    resultButton.setOrigin(resultButton.getWidth() / 2, resultButton.getHeight() / 2);
    resultButton.addTapAction(new RunnableAction()
    {
      @Override
      public final void run()
      {
        // Ignored on level 0. The game services may be null, in which case nothing is
        // shown. The leaderboard id is the checkpoint read at tap time, not at construction.
        if (RiftGame.getInstance().gameScreen.levelSelector.getLevel() == 0)
        {
          return;
        }
        if (RiftGame.getInstance().getGameServices() != null)
        {
          // prefs is the Preferences object fetched at the start of the constructor and captured
          // by this action.
          RiftGame.getInstance().getGameServices().showLeaderboard(prefs.getInteger(GameConfig.checkpointKey));
        }
      }
    });
    // Hidden on checkpoint 0 until showResultButton makes it visible.
    if (prefs.getInteger(GameConfig.checkpointKey) == 0)
    {
      resultButton.setVisible(false);
    }
    addActor(resultButton);

    // From here on, each actor added draws above the energy meter and the corner buttons.
    addActor(energyMeter);
    addActor(piggyBank);
    // The backpack hint exists only early in play: checkpoint at most 0 and last cutscene at most
    // 2. Otherwise backpackHint stays null.
    if (prefs.getInteger(GameConfig.checkpointKey) <= 0
        && prefs.getInteger(GameConfig.lastCutsceneKey) <= 2)
    {
      backpackHint = new BackpackHint();
      addActor(backpackHint);
    }
    backpack = new Backpack();
    backpack.refreshRope();
    addActor(backpack);
    
    // The pickaxe hint needs the same early-play condition, and also no purchase entry keyed by
    // the gold gem type's name.
    if (prefs.getInteger(GameConfig.checkpointKey) <= 0 && prefs.getInteger(GameConfig.lastCutsceneKey) <= 2 && !purchasePrefs.contains(GemType.gold.toString()))
    {
      pickaxeHint = new PickaxeHint();
      addActor(pickaxeHint);
    }
    
    pickaxeShop = new PickaxeShop();
    // The gold item is added before the shop joins the group, so it is already present when the
    // shop is first shown.
    pickaxeShop.addGoldItem();

    addActor(pickaxeShop);
    // Settings, album and tap hint are added last, so they draw above the backpack and the pickaxe
    // shop.
    addActor(settingsPanel);
    addActor(albumPanel);
    addActor(tapHint);
    // Start with money, menu bar buttons, meter and corner buttons hidden. showControls and
    // showHudButtons reveal them.
    moneyHud.fadeTo(0);
    menuBar.hideAllButtons();
    energyMeter.setVisible(false);
    pauseButton.setVisible(false);
    soundButton.setVisible(false);
  }

  /**
   * Adds a bat swarm only when the device reports a memory class above 150. Inserting it before
   * the first child puts it beneath every other HUD actor.
   */
  public final void showBatSwarm()
  {
    if (RiftGame.getInstance().getDeviceServices().getMemoryClass() > 150)
    {
      BatSwarm swarm = new BatSwarm();
      this.addActorBefore(getChildren().first(), swarm);
      swarm.startSpawning();
    }
  }

  /**
   * Deducts amount from the piggy bank, clamping at 0. For example, collected 30 and amount 50
   * gives 0. It then recomputes the time to full and the fill fraction from the current capacity.
   */
  public final void takeFromPiggyBank(float amount)
  {
    if (piggyBank.collected - amount <= 0.0F)
    {
      piggyBank.collected = 0.0F;
    } else
    {
      piggyBank.collected -= amount;
    }
    float secondsLeft = (piggyBank.upgradeButton.currentCapacity() - piggyBank.collected) / piggyBank.ratePerSecond;
    // The cast applies to secondsLeft before the multiply, so fractional seconds are dropped.
    // Capacity 1000, collected 400 and rate 2.5 give 240 s, which is 240000 ms.
    piggyBank.remainingTime = new Time((long) secondsLeft * 1000L);
    piggyBank.piggyFill.updateFill(piggyBank.collected / piggyBank.upgradeButton.currentCapacity());
  }

  /**
   * The meter's range becomes 0 to cap.
   */
  public final void setMeterMax(int cap)
  {
    energyMeter.energyBar.setRange(0.0F, cap);
  }

  public final void showAlbumScenario(int checkpoint, int cutscene)
  {
    if (albumPanel == null)
    {
      return;
    }
    albumPanel.showScenario(checkpoint, cutscene);
  }

  public final void switchAlbumStrip(int index, boolean left)
  {
    albumPanel.switchStrip(index, left);
  }

  /**
   * Every child of the shop's item group is cast to PickaxeItem. Each item whose tier has the
   * given gem type is raised to its maximum.
   */
  public final void upgradePickaxe(GemType gemType)
  {
    for (Actor next : pickaxeShop.itemGroup.getChildren())
    {
      PickaxeItem listItem = (PickaxeItem) next;
      if (listItem.tier.getType().equals(gemType))
      {
        listItem.upgradeToMax();
      }
    }
  }

  public final void respawnEnemies()
  {
    // The old spawner is stopped and disposed before being replaced. The new one is always a bat
    // spawner tied to moneyHud.
    this.enemySpawner.stop();
    this.enemySpawner.dispose();
    enemySpawner = new EnemySpawner(this, moneyHud, EnemyType.bat);
    enemySpawner.start();
  }

  /**
   * For example, count 5 with three rewarded entries sets indices 0 to 2 and skips 3 and 4.
   */
  public final void markBarsRewarded(int count)
  {
    // Marks the first count slots as rewarded. Indices past the list end are skipped, and count <= 0
    // changes nothing.
    for (int index = 0; index < count; index++)
    {
      if (index < moneyHud.rewarded.size())
      {
        moneyHud.rewarded.set(index, true);
      }
    }
  }

  public final boolean isEnergyDraining()
  {
    return energyMeter.draining;
  }

  /**
   * True when the backpack, pickaxe shop, piggy bank, album or settings panel is visible, or when
   * any InfoDialog is a direct child of the HUD.
   */
  public final boolean isPanelOpen()
  {
    if (backpack.isVisible())
    {
      return true;
    }
    if (pickaxeShop.isVisible())
    {
      return true;
    }
    if (piggyBank.isVisible())
    {
      return true;
    }
    if (albumPanel.isVisible())
    {
      return true;
    }
    if (settingsPanel.isVisible())
    {
      return true;
    }
    for (Actor actor : GameHud.this.getChildren())
    {
      if (actor instanceof InfoDialog)
      {
        return true;
      }
    }
    return false;
  }

  public final void showResultButton()
  {
    resultButton.setVisible(true);
  }

  public final void showHudButtons()
  {
    soundButton.setVisible(true);
    pauseButton.setVisible(true);
  }

  public final void hideHudButtons()
  {
    soundButton.setVisible(false);
    pauseButton.setVisible(false);
  }

  public final EnergyBar getMeter()
  {
    return energyMeter;
  }

  /**
   * Money and capacity are stored as ints, so fractions are dropped. restorePiggyBank later adds
   * the earnings for the time away to these values.
   */
  public final void savePiggyBank()
  {
    Preferences piggyPrefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
    piggyPrefs.putInteger(GameConfig.piggyMoneyKey, (int) piggyBank.collected);
    piggyPrefs.putInteger(GameConfig.piggyCapacityKey, (int) piggyBank.upgradeButton.currentCapacity());
    piggyPrefs.putFloat(GameConfig.piggySpeedKey, piggyBank.ratePerSecond);
    // The time of this snapshot: the next start (PiggyBankPanel) or resume (restorePiggyBank) credits
    // the seconds since then.
    piggyPrefs.putLong(GameConfig.exitTimeKey, System.currentTimeMillis());
    piggyPrefs.flush();
  }

  /**
   * Reveals the money display, main menu buttons and energy meter. The pig alert is raised only
   * when the piggy bank's remaining time is exactly zero.
   */
  public final void showControls()
  {
    moneyHud.fadeTo(1);
    menuBar.showMainButtons();
    menuBar.refreshIcons();
    energyMeter.setVisible(true);

    if (piggyBank.remainingTime.getTime() != 0)
    {
      return;
    }
    menuBar.showPigAlert();
  }

  public final void showMoneyHud()
  {
    moneyHud.fadeTo(1);
  }

  public final void openAlbum()
  {
    SoundEffects.playClickOpen();
    albumPanel.setVisible(true);
    // The album slides up by one base screen height over 0.7 s.
    albumPanel.addAction(Actions.moveBy(0.0F, GameConfig.getBaseHeight(), 0.7F, Interpolation.linear));
  }

  public final void openPickaxeShop()
  {
    SoundEffects.playClickOpen();
    pickaxeShop.show();
  }

  public final void openPiggyBank()
  {
    SoundEffects.playClickOpen();
    menuBar.hidePigAlert();
    piggyBank.show();
  }

  public final void openSettingsPanel()
  {
    SoundEffects.playClickOpen();
    settingsPanel.show();
  }

  /**
   * Credits the piggy bank for time spent away when savePiggyBank left an exit time. A full bank
   * is then either shown or flagged through the menu bar alert. Automatic opening happens only
   * past the early stage, meaning a nonzero checkpoint or a cutscene above 2.
   */
  public final void restorePiggyBank()
  {
    if (piggyBank != null)
    {
      Preferences piggyPrefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
      Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);
      if (piggyPrefs.getLong(GameConfig.exitTimeKey) != 0L)
      {
        // fill the piggy bank for the time the game was away
        long away = Math.max(0, System.currentTimeMillis() - piggyPrefs.getLong(GameConfig.exitTimeKey));
        // The exit time is cleared and flushed before crediting, so a second call cannot credit
        // the same interval again.
        piggyPrefs.putLong(GameConfig.exitTimeKey, 0L).flush();
        // Whole seconds are used: stored money 100, away 90500 ms and speed 2 give 100 + 90 * 2 =
        // 280, capped next at capacity.
        piggyBank.collected = piggyPrefs.getInteger(GameConfig.piggyMoneyKey)
            + away / 1000L * piggyPrefs.getFloat(GameConfig.piggySpeedKey);
        if (piggyBank.collected > piggyBank.upgradeButton.currentCapacity())
        {
          piggyBank.collected = piggyBank.upgradeButton.currentCapacity();
        }
        piggyBank.ratePerSecond = piggyPrefs.getFloat(GameConfig.piggySpeedKey);
        piggyBank.refresh();
        if (piggyBank.collected == piggyBank.upgradeButton.currentCapacity())
        {
          if (!piggyBank.isVisible() && (prefs.getInteger(GameConfig.checkpointKey) != 0
              || prefs.getInteger(GameConfig.lastCutsceneKey) > 2))
          {
            piggyBank.show();
          }
          piggyBank.collected = piggyBank.upgradeButton.currentCapacity();
          piggyBank.amountLabel.setText(UiFactory.formatCount((int) piggyBank.collected) + "/ "
              + UiFactory.formatCount((int) piggyBank.upgradeButton.currentCapacity()));
          piggyBank.countdownLabel.setText("00:00:00");
          piggyBank.piggyFill.updateFill(piggyBank.collected / piggyBank.upgradeButton.currentCapacity());
          // A full bank has nothing left to count down, so the ticker is stopped and the countdown
          // label is pinned at zero.
          piggyBank.ticker.stop();
        }
      } else if (piggyBank.collected == piggyBank.upgradeButton.currentCapacity() && !piggyBank.isVisible()
          && (prefs.getInteger(GameConfig.checkpointKey) != 0 || prefs.getInteger(GameConfig.lastCutsceneKey) > 2))
      {
        // With no pause time stored, a full hidden bank raises the menu bar alert instead of opening
        // the panel.
        RiftGame.getInstance().gameScreen.hud.menuBar.showPigAlert();
      }
    }
  }

  /**
   * Needs titleScreen, which the constructor builds only for a fresh save.
   */
  public final void fadeInStartButton()
  {
    titleScreen.startButton.setVisible(true);
    titleScreen.startButton.addAction(Actions.fadeIn(0.4F));
  }

  /**
   * Also needs titleScreen. The title pops to full scale over 0.7 s with an elastic ease while the
   * screen fades in.
   */
  public final void startIntroAnimation()
  {
    // shown makes the intro run once, and lets hideTitle act. clearActions drops any pending
    // fades before the new sequence.
    if (!titleScreen.shown)
    {
      titleScreen.shown = true;
      titleScreen.clearActions();
      titleScreen.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(GameConfig.mediumDuration, Interpolation.fade)));
      SoundEffects.playTitle();
      titleScreen.title.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.7F,
          new Interpolation.ElasticOut(2.0F, 10.0F, 15, 1.0F))));
    }
  }

  /**
   * Rebuilds the hint each call: clearChildren drops the old label and finger. The label is
   * recreated from the localized text and centred horizontally at 180 scaled units, and the finger
   * is re-added above it at 250.
   */
  public final void showTapHint()
  {
    tapHint.clearChildren();
    tapHint.hintLabel = new Label(UiFactory.localize("click"), new Label.LabelStyle(Fonts.getFont(FontType.bold), Color.WHITE));
    tapHint.hintLabel.setFontScale(GameConfig.getScale());
    tapHint.hintLabel.pack();
    tapHint.hintLabel.setPosition(GameConfig.getBaseWidth() / 2 - tapHint.hintLabel.getWidth() / 2, 180 * GameConfig.getScale());
    tapHint.addActor(tapHint.hintLabel);
    // Clearing actions first stops repeated calls from stacking several endless pulses on the
    // finger, which alternates between 0.7 and 0.9 scale every 0.4 s.
    tapHint.fingerImage.clearActions();
    tapHint.fingerImage.setPosition(GameConfig.getBaseWidth() / 2 - tapHint.fingerImage.getWidth() / 2, 250 * GameConfig.getScale());
    tapHint.fingerImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.7F, 0.7F, 0.4F),
        Actions.scaleTo(0.9F, 0.9F, 0.4F))));
    tapHint.addActor(tapHint.fingerImage);
    tapHint.setVisible(true);
    menuBar.showMainButtons();
  }

  public final void hideTapHint()
  {
    if (tapHint != null)
    {
      tapHint.hide();
    }
  }
}
