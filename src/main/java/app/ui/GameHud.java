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
 * HUD group holding the money display, menu ribbon, panels, hints and corner buttons. Actors added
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
    // The whole group starts one base height below its parent's origin.
    setY(-GameConfig.getBaseHeight());
    moneyHud = new MoneyHud();
    menuBar = new MainMenuBar();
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
    Preferences energyPrefs = Gdx.app.getPreferences(GameConfig.purchasePrefsName);

    // With the double-energy flag set, the bar gets half of maxEnergy, e.g. 100 gives 50. Integer
    // division drops the remainder for odd values.
    if (energyPrefs.contains(GameConfig.doubleEnergyKey) && energyPrefs.getBoolean(GameConfig.doubleEnergyKey))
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
    Preferences resultPrefs = Gdx.app.getPreferences(GameConfig.prefsName);
    // mute is the inverse of the stored flag. A stored muteKey of true therefore shows the
    // sound_off icon. A missing key reads false and shows sound_on.
    boolean mute = !resultPrefs.getBoolean(GameConfig.muteKey);
    if (mute == false)
    {
      soundButton = new ClickableImage(AssetLoader.manager.get("images/ui/sound_off.png", Texture.class), true);
    } else
    {
      soundButton = new ClickableImage(AssetLoader.manager.get("images/ui/sound_on.png", Texture.class), true);
    }
    // Buttons sit one seventh of the base height below the top, e.g. base height 700 puts y at
    // 600.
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
    pauseButton.setPosition(soundButton.getX() + soundButton.getWidth() + 20 * GameConfig.getScale(),
        GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 7f);
    pauseButton.setOrigin(pauseButton.getWidth() / 2, pauseButton.getHeight() / 2);
    pauseButton.addTapAction(new RunnableAction()
    {
      @Override
      public final void run()
      {
        // Only one PauseOverlay may exist at a time; taps while one is open do nothing.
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
    // Right-aligned with a 20 * scale margin from the base width.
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
          RiftGame.getInstance().getGameServices().showLeaderboard(resultPrefs.getInteger(GameConfig.checkpointKey));
        }
      }
    });
    // Hidden on checkpoint 0 until showHint makes it visible.
    if (resultPrefs.getInteger(GameConfig.checkpointKey) == 0)
    {
      resultButton.setVisible(false);
    }
    addActor(resultButton);

    addActor(energyMeter);
    addActor(piggyBank);
    Preferences introPrefs = Gdx.app.getPreferences(GameConfig.prefsName);
    // The backpack hint appears only before the first checkpoint and up to cutscene 2.
    if (introPrefs.getInteger(GameConfig.checkpointKey) <= 0
        && introPrefs.getInteger(GameConfig.lastCutsceneKey) <= 2)
    {
      backpackHint = new BackpackHint();
      addActor(backpackHint);
    }
    backpack = new Backpack();
    backpack.refreshRope();
    addActor(backpack);
    
    Preferences alertPrefs = Gdx.app.getPreferences(GameConfig.prefsName);
    // The gold hint has the same intro condition, and also requires that gold has never been
    // recorded in the purchase preferences.
    if (alertPrefs.getInteger(GameConfig.checkpointKey) <= 0 && alertPrefs.getInteger(GameConfig.lastCutsceneKey) <= 2 && !Gdx.app.getPreferences(GameConfig.purchasePrefsName).contains(GemType.gold.toString()))
    {
      pickaxeHint = new PickaxeHint();
      addActor(pickaxeHint);
    }
    
    pickaxeShop = new PickaxeShop();
    pickaxeShop.addGoldItem();

    // Added after the meter and backpack so these panels draw above them, with the tap hint
    // topmost.
    addActor(pickaxeShop);
    addActor(settingsPanel);
    addActor(albumPanel);
    addActor(tapHint);
    // Start with money, ribbon buttons, meter and corner buttons hidden. resumeGame and
    // showHudButtons reveal them.
    moneyHud.fadeTo(0);
    menuBar.hideAllButtons();
    energyMeter.setVisible(false);
    pauseButton.setVisible(false);
    soundButton.setVisible(false);
  }

  public final void showWelcomeBanner()
  {
    // The swarm starts only once screen progress exceeds 150. It is inserted before the first
    // child so it draws beneath every other HUD actor.
    if (RiftGame.getInstance().getDeviceServices().getMemoryClass() > 150)
    {
      BatSwarm swarm = new BatSwarm();
      this.addActorBefore(getChildren().first(), swarm);
      swarm.startSpawning();
    }
  }

  public final void updateTimer(float tick)
  {
    PiggyBankPanel timer = piggyBank;
    // The stored amount is clamped at 0 and never goes negative.
    if (timer.collected - tick <= 0.0F)
    {
      timer.collected = 0.0F;
    } else
    {
      timer.collected -= tick;
    }
    // Seconds until full = (capacity - stored) / fillRate, e.g. (1000 - 400) / 2 = 300 s. The cast
    // truncates to whole seconds before scaling to milliseconds, so this gives Time(300000).
    float secondsLeft = (timer.upgradeButton.currentCapacity() - timer.collected) / timer.ratePerSecond;
    timer.remainingTime = new Time((long) secondsLeft * 1000L);
    timer.progressBar.updateFill(timer.collected / timer.upgradeButton.currentCapacity());
  }

  public final void setMeterMax(int cap)
  {
    energyMeter.energyBar.setRange(0.0F, cap);
  }

  public final void updatePanel(int scene, int urgency)
  {
    if (albumPanel == null)
    {
      return;
    }
    albumPanel.showScenario(scene, urgency);
  }

  public final void setPanelItem(int item, boolean active)
  {
    albumPanel.switchStrip(item, active);
  }

  public final void refreshItem(GemType itemType)
  {
    // Every child of itemGroup is cast to PickaxeItem, and every item matching the type is
    // upgraded.
    for (Actor next : pickaxeShop.itemGroup.getChildren())
    {
      PickaxeItem listItem = (PickaxeItem) next;
      if (listItem.data.getType().equals(itemType))
      {
        listItem.upgrade();
      }
    }
  }

  public final void respawnCritter()
  {
    // The old spawner is stopped and disposed before being replaced. The new one is always a bat
    // spawner tied to moneyHud.
    this.enemySpawner.stop();
    this.enemySpawner.dispose();
    enemySpawner = new EnemySpawner(this, moneyHud, EnemyType.bat);
    enemySpawner.start();
  }

  public final void markSlotsFilled(int num)
  {
    MoneyHud hud = moneyHud;
    // Marks the first num slots as rewarded. Indices past the list end are skipped, and num <= 0
    // changes nothing.
    for (int index = 0; index < num; index++)
    {
      if (index < hud.rewarded.size())
      {
        hud.rewarded.set(index, true);
      }
    }
  }

  public final boolean isMeterFull()
  {
    return energyMeter.draining;
  }

  /**
   * Any visible panel, or any InfoDialog child, counts as open.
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

  public final void showHint()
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

  public final void saveTimer()
  {
    PiggyBankPanel timer = piggyBank;
    Preferences timerPrefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
    // Amount and capacity are truncated to int when saved, e.g. 12.9 stores 12; the rate keeps its
    // fraction.
    timerPrefs.putInteger(GameConfig.piggyMoneyKey, (int) timer.collected);
    timerPrefs.putInteger(GameConfig.piggyCapacityKey, (int) timer.upgradeButton.currentCapacity());
    timerPrefs.putFloat(GameConfig.piggySpeedKey, timer.ratePerSecond);
    // The time of this snapshot: the next start (PiggyBankPanel) or resume (restoreTimer) credits
    // the seconds since then.
    timerPrefs.putLong(GameConfig.exitTimeKey, System.currentTimeMillis());
    timerPrefs.flush();
  }

  public final void resumeGame()
  {
    moneyHud.fadeTo(1);
    menuBar.showMainButtons();
    menuBar.refreshIcons();
    energyMeter.setVisible(true);

    // The pig alert shows only when no time remains to fill the bank.
    if (piggyBank.remainingTime.getTime() != 0)
    {
      return;
    }
    menuBar.showPigAlert();
  }

  public final void showSlots()
  {
    moneyHud.fadeTo(1);
  }

  public final void slideInPanel()
  {
    SoundEffects.playClickOpen();
    TutorialOverlay panel = albumPanel;
    panel.setVisible(true);
    // Relative move of one base height over 0.7 s. A second call moves the panel again.
    panel.addAction(Actions.moveBy(0.0F, GameConfig.getBaseHeight(), 0.7F, Interpolation.linear));
  }

  public final void openItemPanel()
  {
    SoundEffects.playClickOpen();
    pickaxeShop.show();
  }

  public final void openTimerPanel()
  {
    SoundEffects.playClickOpen();
    menuBar.hidePigAlert();
    piggyBank.show();
  }

  public final void openBonusPanel()
  {
    SoundEffects.playClickOpen();
    settingsPanel.show();
  }

  public final void restoreTimer()
  {
    if (piggyBank != null)
    {
      PiggyBankPanel timer = piggyBank;
      Preferences timerPrefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
      Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);
      // A nonzero pause time means a stored timestamp. It is cleared and flushed at once so the
      // same absence is not credited twice.
      if (timerPrefs.getLong(GameConfig.exitTimeKey) != 0L)
      {
        // fill the piggy bank for the time the game was away
        long away = Math.max(0, System.currentTimeMillis() - timerPrefs.getLong(GameConfig.exitTimeKey));
        timerPrefs.putLong(GameConfig.exitTimeKey, 0L).flush();
        // Adds whole seconds away times the saved rate, capped at capacity. For example, saved 100
        // with 65,500 ms away at rate 2 gives 100 + 65 * 2 = 230.
        timer.collected = timerPrefs.getInteger(GameConfig.piggyMoneyKey)
            + away / 1000L * timerPrefs.getFloat(GameConfig.piggySpeedKey);
        if (timer.collected > timer.upgradeButton.currentCapacity())
        {
          timer.collected = timer.upgradeButton.currentCapacity();
        }
        timer.ratePerSecond = timerPrefs.getFloat(GameConfig.piggySpeedKey);
        timer.refresh();
        if (timer.collected == timer.upgradeButton.currentCapacity())
        {
          // When full, the panel opens only if hidden and the player is past the intro, meaning
          // checkpoint not 0 or cutscene above 2. Labels are then forced to the full state and the
          // countdown stops.
          if (!timer.isVisible() && (prefs.getInteger(GameConfig.checkpointKey) != 0
              || prefs.getInteger(GameConfig.lastCutsceneKey) > 2))
          {
            timer.show();
          }
          timer.collected = timer.upgradeButton.currentCapacity();
          timer.amountLabel.setText(UiFactory.formatCount((int) timer.collected) + "/ "
              + UiFactory.formatCount((int) timer.upgradeButton.currentCapacity()));
          timer.countdownLabel.setText("00:00:00");
          timer.progressBar.updateFill(timer.collected / timer.upgradeButton.currentCapacity());
          timer.ticker.stop();
        }
      } else if (timer.collected == timer.upgradeButton.currentCapacity() && !timer.isVisible()
          && (prefs.getInteger(GameConfig.checkpointKey) != 0 || prefs.getInteger(GameConfig.lastCutsceneKey) > 2))
      {
        // With no pause time stored, a full hidden bank raises the ribbon alert instead of opening
        // the panel.
        RiftGame.getInstance().gameScreen.hud.menuBar.showPigAlert();
      }
    }
  }

  public final void fadeInHint()
  {
    TitleScreen title = titleScreen;
    title.startButton.setVisible(true);
    title.startButton.addAction(Actions.fadeIn(0.4F));
  }

  public final void startIntroAnimation()
  {
    TitleScreen title = titleScreen;
    // shown makes the intro run once, and lets hideTitle act. clearActions drops any pending
    // fades before the new sequence.
    if (!title.shown)
    {
      title.shown = true;
      title.clearActions();
      title.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(GameConfig.alphaMid, Interpolation.fade)));
      SoundEffects.playTitle();
      // Scales the logo to 1 with an elastic overshoot.
      title.title.addAction(Actions.sequence(Actions.scaleTo(1.0F, 1.0F, 0.7F,
          new Interpolation.ElasticOut(2.0F, 10.0F, 15, 1.0F))));
    }
  }

  public final void showTapHint()
  {
    TapHint hintView = tapHint;
    // Clearing removes the previous label so repeated calls do not stack copies. The pointer is
    // re-added afterwards.
    hintView.clearChildren();
    hintView.hintLabel = new Label(UiFactory.localize("click"), new Label.LabelStyle(Fonts.getFont(FontType.bold), Color.WHITE));
    hintView.hintLabel.setFontScale(GameConfig.getScale());
    hintView.hintLabel.pack();
    hintView.hintLabel.setPosition(GameConfig.getBaseWidth() / 2 - hintView.hintLabel.getWidth() / 2, 180 * GameConfig.getScale());
    hintView.addActor(hintView.hintLabel);
    // Cleared first so the forever pulse is not layered on top of an earlier one.
    hintView.fingerImage.clearActions();
    hintView.fingerImage.setPosition(GameConfig.getBaseWidth() / 2 - hintView.fingerImage.getWidth() / 2, 250 * GameConfig.getScale());
    // Pulses between 0.7 and 0.9 scale, 0.4 s each way, with no end.
    hintView.fingerImage.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.7F, 0.7F, 0.4F),
        Actions.scaleTo(0.9F, 0.9F, 0.4F))));
    hintView.addActor(hintView.fingerImage);
    hintView.setVisible(true);
    menuBar.showMainButtons();
  }

  public final void refreshTapHint()
  {
    if (tapHint != null)
    {
      tapHint.hide();
    }
  }
}
