/*
 * Runs the main play screen: two stages sharing one viewport and batch, a zero-gravity Box2D world
 * drawn through a light layer, the HUD, and a level group picked from the saved checkpoint. show
 * calls loadLevel, which builds the level selector and gem rows and, through setupLevel and the
 * scene helpers, the cast for the saved checkpoint and cutscene. checkNextLevel and changeStage
 * swap that cast as the story moves on. render steps physics on stages 2 and 6, draws, and turns
 * gems that reach the backpack into score. The score totals are doubles here and are saved as ints
 * by saveProgress.
 */
package game.screens;

import render.LightLayer;
import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.gems.GemActor;
import app.gems.GemField;
import app.gems.GemType;
import app.gems.HorizontalGemRow;
import app.gems.TutorialHand;
import app.gems.VerticalGemRow;
import app.goblin.EnemySpawner;
import app.goblin.EnemyType;
import app.rope.AnimatedActor;
import app.rope.FireManScene;
import app.rope.FlashlightManScene;
import app.rope.LightManScene;
import app.rope.ManActor;
import app.rope.ManWithFireActor;
import app.rope.MineActor;
import app.rope.RopeChain;
import app.rope.RopeLevelScene;
import app.ui.EndScreen;
import app.ui.GameHud;
import app.ui.PauseOverlay;
import app.ui.ProgressStore;

import game.BagBoyActor;
import game.BaseBoyActor;
import game.BaseScreenGroup;
import game.BoyRopeActor;
import game.BubbleActor;
import game.Checkpoint;
import game.CoinPopup;
import game.FallingStones;
import game.GestureController;
import game.LabyrinthBoyActor;
import game.LevelData;
import game.LevelScene;
import game.MushroomRock;
import game.OldManActor;
import game.RockGem;
import game.RopeActor;
import game.RopeSwingBoy;
import game.ScrollBackground;
import game.ScrollTarget;
import game.SkeletonLift;
import game.Trolley;
import game.WalkingBoyActor;

import calbebex.rift.RiftGame;

import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameScreen implements Screen {

    /**
     * Both stages get the same viewport object and the game's shared batch, so applying either
     * viewport in render sets the same projection; the world stage draws first and the UI stage
     * over it.
     */
    public Stage gameStage;
    public Stage uiStage;

    /**
     * Created with zero gravity and body sleeping turned off; setupEmeraldScene is the only place
     * here that gives it gravity, and render steps it only on stages 2 and 6.
     */
    public World physicsWorld;
    public LightLayer worldRenderer;
    Box2DDebugRenderer debugRenderer;

    public InputProcessor backKeyHandler;
    /**
     * Gestures go to whatever setListener last received. render acts touchListener.actor and
     * scrolls the level group to that actor's x, so it has to be set before the first frame. The
     * enabled flag is how the tutorial, the backpack unlock and setInputLocked mute gestures.
     */
    public GestureController touchListener;

    public GameHud hud;
    public Image loadingImage;

    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    public AnimatedActor mainCharacter;
    public BaseBoyActor secondaryActor;
    public BagBoyActor bagBoy;
    public RopeChain rope;
    public FallingStones stones;
    public BubbleActor bubble;
    /**
     * Holds the scene for the current checkpoint: a ScrollBackground on stage 4 and a Checkpoint
     * otherwise. changeStage replaces it on stages 4 and 5 after disposing the old one's children;
     * other stages add to or remove from the same group.
     */
    public BaseScreenGroup levelGroup;

    /**
     * These bone handles point into whichever skeleton was loaded last (loadLevel,
     * setupLiftRopeScene, setupWormHoleScene or the level 5 branch of setupLevel); each of those
     * loads overwrites all eight together, so they come from one skeleton.
     */
    public Bone ropeBone;
    public Bone manBone;
    public Bone handBone;
    public Bone boyBone;
    public BoneData manBoneData;
    public BoneData boyBoneData;

    /**
     * Taken from the game singleton's stageIndex when the screen is built; setupLevel then sets it
     * to 3 outright, and changeStage raises it to at least 3 on stages 4 and 5.
     */
    public int progressLevel = RiftGame.getInstance().stageIndex;

    /**
     * Reused every frame by render for the backpack hit test, so no rectangle is allocated per
     * gem.
     */
    private Rectangle backpackArea = new Rectangle();
    private Rectangle gemArea = new Rectangle();

    /**
     * Set true by setupLevel and by startTutorial when the gold pickaxe is already owned; nothing
     * in this class sets it back to false.
     */
    public boolean finished = false;

    /**
     * Money the player holds. levelScore counts what was earned on this checkpoint and totalMoney
     * counts everything ever earned. All three are doubles, but saveProgress truncates them to
     * ints, so fractional income is lost across a save and reload.
     */
    double score = 0;
    double levelScore = 0;
    double totalMoney = 0;

    /**
     * A Timer of its own, so clearing, stopping or starting it touches only the income task and
     * not the tasks queued through the static Timer.schedule, which run on the shared instance.
     */
    Timer incomeTimer = new Timer();

    public Bone boyHandBone;
    /**
     * Its world position is where loseCoins shows the deduction and where render anchors the
     * backpack hit box; render skips gem collection while it is null.
     */
    public Bone backpackBone;
    Label hintLabel;
    /**
     * startTutorial positions it, so it has to be assigned before that call.
     */
    public RockGem groundActor;
    /**
     * Both arrays hold two rows once loadLevel or changeStage has built them. applyTheme and
     * setRowsEnabled walk the whole arrays, while setupLevel and startTutorial use indices 0 and 1
     * directly.
     */
    public GemField[] frontRows;
    public GemField[] backRows;
    /**
     * While true, render freezes the world stage and the gesture actor, only the pause overlay
     * acts, and showPauseDialog opens nothing; setInputLocked does not change this field.
     */
    public boolean inputLocked = false;
    public float moneyPerSecond;
    /**
     * Built by loadLevel from the saved checkpoint and cutscene; render, checkNextLevel and
     * saveProgress read it, so none of them may run before show.
     */
    public LevelScene levelSelector;
    // Paused and finished as the enemies see them.
    public final app.goblin.PlayState state = new app.goblin.PlayState();
    // Set by the first gold pickaxe bought with coins (PickaxeItem): the intro pickaxe hint then
    // hides its finger and gives way to the real shop (PickaxeHint, MainMenuBar).
    public boolean firstGoldBought;

    /**
     * Order matters here. Preferences are read, and possibly wiped, before anything is built. The
     * HUD exists before resetLevelScore uses its money HUD. The intro actions assume the level
     * group is the first world actor and the loading image the last.
     */
    public GameScreen() {
        backKeyHandler = new BackKeyHandler(this);

        readPreferences();
        Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);
        int stageIndex = prefs.getInteger(GameConfig.checkpointKey);
        // A saved checkpoint of 0 with a cutscene below 3 counts as an unfinished first play: all
        // seven preference files are cleared and the totals are read again, coming back as 0
        // because Preferences.getInteger returns 0 for a missing key. From cutscene 3 on, level 0
        // progress is kept.
        if (stageIndex == 0) {
            int cutscene = prefs.getInteger(GameConfig.lastCutsceneKey);
            if (cutscene < 3) {
                prefs.putInteger(GameConfig.lastCutsceneKey, 0);
                prefs.flush();
                clearAllPreferences();
                readPreferences();
            }
        }
        debugRenderer = new Box2DDebugRenderer();
        ScalingViewport gameViewport;
        // A height over width below 1.5 letterboxes the base size; taller screens stretch it. A
        // 1536×2048 portrait tablet gives 1.33 and gets FitViewport; a 1080×1920 phone gives 1.78
        // and gets StretchViewport.
        if ((float) Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth() < 1.5f) {
            gameViewport = new FitViewport(GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
        } else {
            gameViewport = new StretchViewport(GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
        }

        gameStage = new Stage(gameViewport, RiftGame.getInstance().batch);
        uiStage = new Stage(gameViewport, RiftGame.getInstance().batch);
        // The second argument turns off body sleeping, so every body is simulated on each step.
        physicsWorld = new World(new Vector2(0, 0), false);
        worldRenderer = new LightLayer(physicsWorld);
        worldRenderer.setup();

        Texture loadTex = AssetLoader.manager.get("images/loading/bg.jpg", Texture.class);
        loadingImage = new Image(loadTex);
        loadingImage.setTouchable(Touchable.disabled);
        // In the constructor, checkpoint 4 is the only case with flipped gestures and a
        // ScrollBackground; changeStage makes the same switch when stage 4 is reached in play.
        boolean flipped = prefs.getInteger(GameConfig.checkpointKey) == 4;
        if (flipped) {
            touchListener = new GestureController(true);

            levelGroup = new ScrollBackground(prefs.getInteger(GameConfig.checkpointKey));
        } else {
            touchListener = new GestureController(false);
            levelGroup = new Checkpoint(prefs.getInteger(GameConfig.checkpointKey));
        }

        gameStage.addActor(levelGroup);

        // The falling stones exist only when the game starts below checkpoint 4; setupEmeraldScene
        // and changeStage(4) dispose them and need them to be there.
        if (stageIndex < 4) {
            stones = new FallingStones();
            stones.setPosition(400f * GameConfig.getScale(), 400f * GameConfig.getScale());
            stones.setName("stones");
            gameStage.addActor(stones);
        }

        // Added last, so the loading image draws over everything and is the actor at size - 1 that
        // the intro slides away.
        gameStage.addActor(loadingImage);

        levelGroup.active = true;
        hud = new GameHud();
        // Runs after the HUD exists because it sets the money HUD's thresholds; it also zeroes the
        // level score that readPreferences just loaded.
        resetLevelScore(prefs.getInteger(GameConfig.checkpointKey));

        // On level 0, cutscene 3 passes 1 rather than 3 to the bars; on every other save the saved
        // cutscene is passed as it is.
        if (stageIndex == 0 && prefs.getInteger(GameConfig.lastCutsceneKey) == 3) {
            hud.markBarsRewarded(1);
        } else {
            hud.markBarsRewarded(prefs.getInteger(GameConfig.lastCutsceneKey));
        }
        ProgressStore store = ProgressStore.getInstance();
        store.loadProgress();
        // The HUD is the first UI actor, which is what the slide-in below addresses by index 0.
        uiStage.addActor(hud);

        // On level 0, every world actor except the loading image slides up one base height over
        // 1.5 s with exp10 easing. On later checkpoints only the level group gets the intro
        // action.
        if (stageIndex == 0) {
            for (int i = 0; i < gameStage.getActors().size - 1; i++)
                gameStage.getActors().get(i).addAction(Actions.moveBy(0, GameConfig.getBaseHeight(), 1.5f, Interpolation.exp10));
        } else {
            gameStage.getActors().get(0).addAction(new SceneIntroAction(this));
        }

        uiStage.getActors().get(0).addAction(Actions.moveBy(0, GameConfig.getBaseHeight(), 1.5f, Interpolation.exp10));
        // The loading image slides up the same distance. SceneIntroEnd runs only after that move,
        // as the second step of the sequence, and gets the prefs and the checkpoint read at the
        // start.
        gameStage.getActors().get(gameStage.getActors().size - 1).addAction(Actions.sequence(Actions.moveBy(0, GameConfig.getBaseHeight(), 1.5f, Interpolation.exp10), new SceneIntroEnd(this, prefs, stageIndex)));

        // This task is created here and reused by startIncome on every restart of the timer.
        incomeTask = new IncomeTask(this);
    }

    /**
     * Used for stage 6: the bat swarm shows, a ManActor becomes both the scroll target and the
     * gesture listener, and the chrysolite gems unlock.
     */
    private void setupChrysoliteScene() {

        hud.showBatSwarm();
        mainCharacter = new ManActor();
        levelGroup.addActor(mainCharacter);
        levelGroup.setScreen(mainCharacter);
        touchListener.setListener(mainCharacter);
        applyTheme(GemType.chrysolite);

    }

    /**
     * Tears down the current level group before changeStage builds a new one. mainCharacter,
     * secondaryActor and both row arrays must be non-null. Other children are only detached, not
     * disposed, which is why changeStage(5) disposes the old man first.
     */
    private void disposeLevel() {
        levelGroup.clearChildren();
        mainCharacter.dispose();
        secondaryActor.dispose();
        for (GemField f : frontRows) f.dispose();
        for (GemField b : backRows) b.dispose();
        levelGroup.remove();
    }

    /**
     * Called after every gain, through both addProgress and addScore.
     */
    private void checkTotalMoneyMilestone() {
        // Adding 101 pushes the total past the end of the window, so while the total keeps growing
        // the unlock runs once.
        if (totalMoney >= 1000000 && totalMoney < 1000100) {
            totalMoney += 101;
            RiftGame.getInstance().getGameServices().unlockAchievement("YOUR_ACHIEVEMENT_ID");
        }
    }

    /**
     * Needs mainCharacter to be a placed MineActor: the old man is positioned 250 scaled units
     * left of it, and the rat spawner is started through a cast. The walking boy stands another
     * 250 units left of the old man.
     */
    private void setupPlatformScene() {
        OldManActor man = new OldManActor();
        man.setBonePosition(mainCharacter.getX() - 250f * GameConfig.getScale(), 390f * GameConfig.getScale());
        levelGroup.addActor(man);

        secondaryActor = new WalkingBoyActor();
        ((WalkingBoyActor) secondaryActor).moveTo(man.getX() - 250f * GameConfig.getScale(), 400 * GameConfig.getScale());
        levelGroup.addActor(secondaryActor);

        ((MineActor) mainCharacter).startRatSpawner();
    }

    /**
     * Wipes all seven preference files the game uses (progress, pickaxe data and shop, backpack,
     * help dialogs, piggy bank and scores), flushing each so the wipe is on disk before any read
     * that follows.
     */
    public static void clearAllPreferences() {
        // Clear game progress and reset everything
        Preferences gameProgress = Gdx.app.getPreferences(GameConfig.prefsName);
        gameProgress.clear();
        gameProgress.flush();

        Preferences pickaxeGame = Gdx.app.getPreferences(GameConfig.pickaxeDataPrefsName);
        pickaxeGame.clear();
        pickaxeGame.flush(); // Save the changes

        Preferences pickaxeShop = Gdx.app.getPreferences(GameConfig.pickaxeShopPrefsName);
        pickaxeShop.clear();
        pickaxeShop.flush(); // Save the changes
        // Clear all related preferences

        Preferences preferences = Gdx.app.getPreferences(GameConfig.backpackPrefsName);
        preferences.clear();
        preferences.flush(); // Save the changes


        Preferences dialogPrefs = Gdx.app.getPreferences(GameConfig.helpPrefsName);
        dialogPrefs.clear();
        dialogPrefs.flush();


        Preferences piggyBank = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
        piggyBank.clear();
        piggyBank.flush();


        Preferences scores = Gdx.app.getPreferences("score_preferences");
        scores.clear();
        scores.flush();
    }

    /**
     * Puts the cast into the state the saved checkpoint and cutscene call for, using the same
     * calls checkNextLevel makes step by step; for example, level 2 cutscenes 1 to 3 end with
     * enterMiddlePhase. Themes pile up, so level 3 gets amethyst and emerald, plus sandara at
     * cutscene 4.
     */
    private void setupLevel() {
        Preferences gameData = Gdx.app.getPreferences(GameConfig.prefsName);
        int levelId = gameData.getInteger(GameConfig.checkpointKey);
        int subLevelId = gameData.getInteger(GameConfig.lastCutsceneKey);

        progressLevel = 3 ;
        // resetLevelScore started the level score at 0; the saved one comes back with the level.
        levelScore = gameData.getInteger(GameConfig.moneyForLevelKey);

        levelGroup.active = true;

        hud.showMoneyHud();
        hud.showHudButtons();
        boolean premium = RiftGame.getInstance().getDeviceServices().isPremium();

        // Ads are hidden when any one of three flags holds: the device reports premium, the shop's
        // help has shown, or the no-ads purchase is saved.
        if (premium
                || Gdx.app.getPreferences(GameConfig.helpPrefsName).getBoolean(GameConfig.helpAdsKey)
                || Gdx.app.getPreferences(GameConfig.purchasePrefsName).getBoolean(GameConfig.noAdsKey))
            RiftGame.getInstance().ads.hideAds();
        // Once the shop's help has shown it, the settings button stays on the menu bar.
        if (Gdx.app.getPreferences(GameConfig.helpPrefsName).getBoolean(GameConfig.helpAdsKey))
            hud.menuBar.showSettings();
        // loadLevel built the rows hidden; here both pairs turn visible where they stand, because
        // the setPosition calls pass back their current coordinates.
        for (int i = 0; i < 2; i++) {
            backRows[i].setPosition(backRows[i].getX(), backRows[i].getY());
            frontRows[i].setPosition(frontRows[i].getX(), frontRows[i].getY());

            backRows[i].setVisible(true);
            frontRows[i].setVisible(true);
        }

        hud.showControls();
        finished = true;

        // Income starts here, at once and then every second, so a restored checkpoint earns
        // without going through the tutorial.
        startIncome();

        // Level 0 past cutscene 2: the man lets go of the rope, the boy respawns and dragging
        // starts. This needs mainCharacter to be the app.rope.RopeActor that loadLevel made.
        if (levelId == 0) {
            app.rope.RopeActor main = (app.rope.RopeActor) mainCharacter;
            main.detachRope();
            ((BoyRopeActor) secondaryActor).respawn();
            mainCharacter.onDragStart();
        }

        // Level 1 rebuilds the stones scene. From cutscene 2 on, the man is parked inactive 150
        // scaled units above the boy and the boy's rope falls, as checkNextLevel does at level 1
        // scenario 2.
        if (levelId == 1) {
            setupStonesScene();

            if (subLevelId > 0)
                applyTheme(GemType.amethyst);
            if (subLevelId >= 2) {
                mainCharacter.setActive(false);
                mainCharacter.placeAt(secondaryActor.getX(),
                        secondaryActor.getY() + 150 * GameConfig.getScale());

                ((BoyRopeActor) secondaryActor).startRopeFall();
                // Control switches to the boy
                levelGroup.setScreen((ScrollTarget) secondaryActor);
                touchListener.setListener((ScrollTarget) secondaryActor);
                if (subLevelId == 4) {
                    BoyRopeActor.showHelmet();
                }
            }
        } else {
            // From here each higher level also unlocks the earlier themes: amethyst above level 1,
            // emerald above level 2, sandara above level 3 and chrysolite from level 6.
            if (levelId > 1) {
                applyTheme(GemType.amethyst);
            }
            // Level 2 needs levelGroup to be a Checkpoint. Cutscenes 1 to 3 restore the boy's
            // middle phase and cutscene 4 his final phase, the two points where checkNextLevel
            // switches them.
            if (levelId == 2) {
                Checkpoint group = (Checkpoint) levelGroup;
                group.buildLevel2();
                setupEmeraldScene();
                if (subLevelId == 1 || subLevelId == 2 || subLevelId == 3) {
                    LabyrinthBoyActor boy = (LabyrinthBoyActor) secondaryActor;
                    boy.enterMiddlePhase();
                }
                if (subLevelId == 4) {
                    LabyrinthBoyActor boy = (LabyrinthBoyActor) secondaryActor;
                    boy.enterFinalPhase();
                }
            } else {
                if (levelId > 2) {
                    applyTheme(GemType.emerald);
                }
                // Level 3 keeps the lift through cutscene 2, with its smoke started at 2. From
                // cutscene 3 the ropes are cleared and the lift-rope scene replaces the lift, and
                // sandara is added at 4.
                if (levelId == 3) {
                    if (subLevelId < 3) {
                        addLift();
                    }
                    if (subLevelId == 2) {
                        // Only the first SkeletonLift found gets smoke; the loop stops there.
                        for (Actor a : levelGroup.getChildren()) {
                            if (a instanceof SkeletonLift) {
                                ((SkeletonLift) a).startSmoke();
                                break;
                            }
                        }
                    }
                    if (subLevelId >= 3) {
                        Checkpoint group = (Checkpoint) levelGroup;
                        group.removeRopes();
                        setupLiftRopeScene();

                        mainCharacter.onDragStart();
                    }
                    if (subLevelId == 4) {

                        applyTheme(GemType.sandara);
                    }
                } else {
                    if (levelId > 3) {
                        applyTheme(GemType.sandara);
                    }
                    // Level 4 shows the trolley and the miner before cutscene 2. From then on it
                    // shows the miner on the platform with the old man and the walking boy.
                    if (levelId == 4 && subLevelId < 2) {
                        setupSandaraScene();
                    } else if (levelId == 4 && subLevelId >= 2) {
                        mainCharacter = new MineActor();
                        levelGroup.addActor(mainCharacter);
                        levelGroup.setScreen(mainCharacter);
                        touchListener.setListener(mainCharacter);
                        setupPlatformScene();
                    }
                    if (levelId == 5 && subLevelId <= 0) {
                        setupWormHoleScene();
                    } else if (levelId == 5 && subLevelId > 0 && subLevelId < 3) {
                        // Cutscenes 1 and 2 of level 5 load the worm-hole skeleton again but build
                        // the right-hand layout that checkNextLevel produces at level 5 scenario
                        // 1: the man near the right edge, the boy at offset −13 scaled units, and
                        // a single rope.
                        atlas = new TextureAtlas(Gdx.files.internal("man_boy_worm_hole/skeleton.atlas"));
                        SkeletonJson skeletonJson = new SkeletonJson(atlas);
                        skeletonJson.setScale(GameConfig.getSkeletonScale());
                        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("man_boy_worm_hole/skeleton.skel"));
                        skeleton = new Skeleton(skeletonData);

                        manBone = skeleton.getBone("man_bone");
                        ropeBone = skeleton.getBone("rope_bone");
                        manBoneData = skeletonData.findBone("man_bone");
                        boyBoneData = skeletonData.findBone("boy_bone");
                        handBone = skeleton.getBone("bone_hand");
                        boyBone = skeleton.getBone("boy_bone");
                        boyHandBone = skeleton.getBone("bone_hand_boy");
                        backpackBone = skeleton.getBone("backpack");
                        mainCharacter = new FireManScene();
                        FireManScene.hidePix();
                        manBone.setFlipX(false);

                        levelGroup.addActor(mainCharacter);
                        rope = new RopeChain(skeleton, skeletonData);
                        levelGroup.addActor(rope);
                        // The rope starts at the top of the base height, 50 unscaled units left of
                        // where RopeChain put it.
                        rope.setPosition(rope.getX() - 50f, GameConfig.getBaseHeight());
                        mainCharacter.setPosition(
                                GameConfig.getBaseWidth() - 250f * GameConfig.getScale(),
                                GameConfig.getBaseHeight() / 2F - 400f * GameConfig.getScale());

                        // Setup character
                        secondaryActor = new BoyRopeActor((byte) 0);
                        ((BoyRopeActor) secondaryActor).ropeOffset = -13f * GameConfig.getScale();

                        levelGroup.addActor(secondaryActor);
                        ((BoyRopeActor) secondaryActor).respawn();
                        levelGroup.setScreen(mainCharacter);
                        touchListener.setListener(mainCharacter);
                        // Goes through the singleton's screen rather than this one; the tick of 50
                        // scaled units matches the other rope layouts.
                        RiftGame.getInstance().gameScreen.levelGroup.tick(50 * GameConfig.getScale());

                    }
                    // From cutscene 3 the sad-man rope scene takes over, and at 4 the helmet is
                    // swapped on top of it.
                    if (levelId == 5 && subLevelId > 2) {
                        setupRopeScene();
                    }

                    if (levelId == 5 && subLevelId == 4) {
                        FireManScene.swapHelmet();
                    }

                    if (levelId >= 6) {
                        applyTheme(GemType.chrysolite);
                    }
                    // Both halves of level 6 build the level 6 layout and start a jumping-goblin
                    // spawner. Cutscene 0 uses the ManActor scene; later cutscenes use the
                    // flashlight scene with bats.
                    if (levelId == 6 && subLevelId <= 0) {
                        Checkpoint group = (Checkpoint) levelGroup;
                        group.buildLevel6();
                        setupChrysoliteScene();
                        EnemySpawner spawner = new EnemySpawner(levelGroup, mainCharacter, EnemyType.goblin_jump);
                        spawner.start();
                    }
                    if (levelId == 6 && subLevelId > 0) {
                        Checkpoint group = (Checkpoint) levelGroup;
                        group.buildLevel6();
                        hud.showBatSwarm();
                        setupGoblinScene();
                        EnemySpawner spawner = new EnemySpawner(levelGroup, mainCharacter, EnemyType.goblin_jump);
                        spawner.start();

                    }
                }

            }
        }
    }

    /**
     * Applies unlockType to every front and back row. It can run more than once for one type, as
     * on level 6 cutscene 0, where chrysolite comes from both the cascade and
     * setupChrysoliteScene.
     */
    private void applyTheme(GemType type) {
        for (int i = 0; i < frontRows.length; i++)
            frontRows[i].unlockType(type);
        for (int i = 0; i < backRows.length; i++)
            backRows[i].unlockType(type);
    }

    /**
     * Zeroes the level score and loads the money HUD's thresholds for that level from LevelData.
     */
    private void resetLevelScore(int level) {

        levelScore = 0;
        hud.moneyHud.setThresholds(LevelData.scoresFor(level));
    }

    /**
     * Fills the three totals and moneyPerSecond from the progress file; a missing key reads as 0,
     * so a fresh install starts with everything at zero.
     */
    private void readPreferences() {
        Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);

        prefs.getInteger(GameConfig.checkpointKey);
        prefs.getInteger(GameConfig.lastCutsceneKey);
        score = prefs.getInteger(GameConfig.currentMoneyKey);
        levelScore = prefs.getInteger(GameConfig.moneyForLevelKey);
        moneyPerSecond = prefs.getFloat(GameConfig.moneyPerSecondKey);
        totalMoney = prefs.getInteger(GameConfig.totalMoneyKey);
    }

    /**
     * Uses skeleton, skeletonData and manBone as they stand after loadSadManSkeleton. The man
     * hangs at half height, 200 scaled units left of the right edge, and the rope starts half a
     * base height above the top.
     */
    private void setupRopeScene() {
        FireManScene.loadSadManSkeleton();
        mainCharacter = new FireManScene();
        manBone.setFlipX(false);
        FireManScene.hidePix();
        FireManScene.hideHelmetOff();
        levelGroup.addActor(mainCharacter);
        rope = new RopeChain(skeleton, skeletonData);
        levelGroup.addActor(rope);
        rope.setPosition(GameConfig.getBaseWidth() - 250f * GameConfig.getScale(), GameConfig.getBaseHeight() * 3f / 2f);
        mainCharacter.setPosition(GameConfig.getBaseWidth() - 200f * GameConfig.getScale(),
                GameConfig.getBaseHeight() / 2F);
        levelGroup.setScreen(mainCharacter);
        touchListener.setListener(mainCharacter);

        RiftGame.getInstance().gameScreen.levelGroup.tick(50f * GameConfig.getScale());
    }

    /**
     * Swaps in the man-on-lift-rope skeleton. The old atlas is disposed first because the field is
     * about to be overwritten and its textures would be unreachable. The man sits at (235, 450)
     * scaled, and his rope starts 200 scaled units above the top edge.
     */
    private void setupLiftRopeScene() {


        if (atlas != null) atlas.dispose();
        atlas = new TextureAtlas(Gdx.files.internal("man_on_lift_rope/skeleton.atlas"));
        SkeletonJson skeletonJson = new SkeletonJson(atlas);
        skeletonJson.setScale(GameConfig.getSkeletonScale());
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("man_on_lift_rope/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);

        manBone = skeleton.getBone("man_bone");
        ropeBone = skeleton.getBone("rope_bone");
        manBoneData = skeletonData.findBone("man_bone");
        boyBoneData = skeletonData.findBone("boy_bone");
        handBone = skeleton.getBone("bone_hand");
        boyBone = skeleton.getBone("boy_bone");
        boyHandBone = skeleton.getBone("bone_hand_boy");
        backpackBone = skeleton.getBone("backpack");
        mainCharacter = new RopeLevelScene();
        mainCharacter.setPosition(235f * GameConfig.getScale(),
                450f * GameConfig.getScale());
        rope = new RopeChain(skeleton, skeletonData);
        rope.setPosition(230f * GameConfig.getScale(), GameConfig.getBaseHeight() + GameConfig.getScale() * 200f);

        // Static rope
        TextureAtlas staticRopeAtlas = new TextureAtlas(Gdx.files.internal("straight_ropes/skeleton.atlas"));

        // A second, straight rope gets its own atlas and skeleton and the byte-0 RopeChain
        // constructor; it hangs at x 500 scaled, at the same height as the man's rope.
        SkeletonJson staticRopeJson = new SkeletonJson(staticRopeAtlas);
        staticRopeJson.setScale(GameConfig.getSkeletonScale());
        SkeletonData staticRopeData = staticRopeJson.readSkeletonData(Gdx.files.internal("straight_ropes/skeleton.skel"));
        Skeleton staticRopeSkeleton = new Skeleton(staticRopeData);
        RopeChain staticRope = new RopeChain(staticRopeSkeleton, staticRopeData, (byte) 0);
        staticRope.setPosition(500f * GameConfig.getScale(), GameConfig.getBaseHeight() + GameConfig.getScale() * 200f);
        // Added as man, rope, then static rope, so each later actor draws over the earlier ones.
        levelGroup.addActor(mainCharacter);
        levelGroup.addActor(rope);
        levelGroup.addActor(staticRope);
        levelGroup.setScreen(mainCharacter);
        touchListener.setListener(mainCharacter);

        secondaryActor = new RopeSwingBoy();
        levelGroup.addActor(secondaryActor);
    }

    /**
     * Builds the level 1 layout from the skeleton already in the fields, which loadLevel loads for
     * this level. It places the light man near the right edge, a rope chain from that skeleton,
     * and a simulated boy who respawns onto it. It passes 300 scaled units to tick where the other
     * rope layouts pass 50.
     */
    private void setupStonesScene() {

        mainCharacter = new LightManScene();
        levelGroup.addActor(mainCharacter);
        rope = new RopeChain(skeleton, skeletonData);
        levelGroup.addActor(rope);
        rope.setPosition(rope.getX(), GameConfig.getBaseHeight());
        mainCharacter.setPosition(GameConfig.getBaseWidth() - 160f * GameConfig.getScale(),
                GameConfig.getBaseHeight() / 2F - 200f * GameConfig.getScale());
        // Setup character
        secondaryActor = new BoyRopeActor();
        ((BoyRopeActor) secondaryActor).enableSimulation();
        levelGroup.addActor(secondaryActor);
        ((BoyRopeActor) secondaryActor).respawn();

        levelGroup.setScreen(mainCharacter);

        touchListener.setListener(mainCharacter);
        RiftGame.getInstance().gameScreen.levelGroup.tick(300f * GameConfig.getScale());

        // Seven pairs of rocks, rows 1 to 7, sit at the left edge and the right edge, the right
        // one at base width minus the rock width. They go just before frontRows[0], so they draw
        // behind the gem rows; frontRows[0] must already be a child of levelGroup.
        for (int y = 1; y <= 7; y++) {
            MushroomRock leftRock = new MushroomRock(0, y);
            MushroomRock rightRock = new MushroomRock((int) (GameConfig.getBaseWidth() - leftRock.width), y);
            // Pairs keep their order. Row 1 goes in as L1, R1. Row 2's left rock again goes just
            // before frontRows[0], which now sits after R1, so the group ends L1 R1 L2 R2 … L7 R7,
            // then the rows.
            levelGroup.addActorBefore(frontRows[0], leftRock);
            levelGroup.addActorAfter(leftRock, rightRock);
        }
    }

    /**
     * Level 2 setup: gravity is turned on at −100 scaled units on y, and the falling stones are
     * removed and disposed, so they must still exist.
     */
    final void setupEmeraldScene() {

        physicsWorld.setGravity(new Vector2(0, -100f * GameConfig.getScale()));

        mainCharacter = new ManWithFireActor();
        levelGroup.addActor(mainCharacter);
        secondaryActor = new LabyrinthBoyActor();
        levelGroup.addActor(secondaryActor);

        stones.remove();
        stones.dispose();
        levelGroup.setScreen(mainCharacter);

        touchListener.setListener(mainCharacter);
        applyTheme(GemType.emerald);
    }

    /**
     * The lift becomes both the scroll target and the gesture listener before it joins the group.
     */
    private void addLift() {
        SkeletonLift skeletonLift = new SkeletonLift();
        levelGroup.setScreen(skeletonLift);
        touchListener.setListener(skeletonLift);
        levelGroup.addActor(skeletonLift);
    }

    /**
     * The trolley is added before the miner, so it draws behind him.
     */
    private void setupSandaraScene() {
        Trolley t = new Trolley();
        levelGroup.addActor(t);

        mainCharacter = new MineActor();
        levelGroup.addActor(mainCharacter);
        levelGroup.setScreen(mainCharacter);

        touchListener.setListener(mainCharacter);
    }

    /**
     * Level 5 opening layout. The worm-hole skeleton replaces the old atlas. The man hangs near
     * the left edge, with the boy flipped at offset +13 scaled units. A second rope, built from a
     * game.RopeActor's own skeleton, hangs on the right. At level 5 scenario 1, checkNextLevel
     * removes the rope chain right of half the base width.
     */
    private void setupWormHoleScene() {
        if (atlas != null) atlas.dispose();
        atlas = new TextureAtlas(Gdx.files.internal("man_boy_worm_hole/skeleton.atlas"));
        SkeletonJson skeletonJson = new SkeletonJson(atlas);
        skeletonJson.setScale(GameConfig.getSkeletonScale());
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("man_boy_worm_hole/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);

        manBone = skeleton.getBone("man_bone");
        ropeBone = skeleton.getBone("rope_bone");
        manBoneData = skeletonData.findBone("man_bone");
        boyBoneData = skeletonData.findBone("boy_bone");
        handBone = skeleton.getBone("bone_hand");
        boyBone = skeleton.getBone("boy_bone");
        boyHandBone = skeleton.getBone("bone_hand_boy");
        backpackBone = skeleton.getBone("backpack");


        mainCharacter = new FireManScene();
        levelGroup.addActor(mainCharacter);
        rope = new RopeChain(skeleton, skeletonData);
        levelGroup.addActor(rope);
        rope.setPosition(280f * GameConfig.getScale(), GameConfig.getBaseHeight());
        mainCharacter.setPosition(
                230f * GameConfig.getScale(), GameConfig.getBaseHeight() / 2F - 200f * GameConfig.getScale());
        secondaryActor = new BoyRopeActor((byte) 0);
        boyBone.setFlipX(true);
        ((BoyRopeActor) secondaryActor).ropeOffset = 13f * GameConfig.getScale();
        levelGroup.addActor(secondaryActor);
        ((BoyRopeActor) secondaryActor).respawn();
        levelGroup.setScreen(mainCharacter);
        touchListener.setListener(mainCharacter);

        RopeActor actor = new RopeActor();
        levelGroup.addActor(actor);

        RopeChain secondRope = new RopeChain(actor.skeleton, actor.skeletonData);
        levelGroup.addActor(secondRope);
        secondRope.setPosition(GameConfig.getBaseWidth() - 220f * GameConfig.getScale(), GameConfig.getBaseHeight());
        actor.setPosition(GameConfig.getBaseWidth() - 70f * GameConfig.getScale(), GameConfig.getBaseHeight() - 450f * GameConfig.getScale());

        RiftGame.getInstance().gameScreen.levelGroup.tick(50f * GameConfig.getScale());
    }

    /**
     * Overwrites the held money only; the level score and lifetime total stay as they are.
     */
    public final void setScore(double money) {
        score = money;
    }

    /**
     * Takes money off with a floating "-N" popup and never goes below zero, because the amount is
     * capped at the current score. With score 300 and 1000 asked, 300 is shown and the score ends
     * at 0. With score 0.6, the capped 0.6 truncates to 0, so there is no popup and the 0.6 stays.
     */
    public final void showScoreDeduction(double amount, float x, float y) {
        double value = score - amount;
        if (value < 0) {
            amount = score;
        }
        if ((int) amount != 0) {
            CoinPopup popup = new CoinPopup("-" + (int) amount);
            popup.setPosition(x, y);
            levelGroup.addActor(popup);
            popup.playFloatAnimation();
            score -= amount;
        }
    }

    public final void addProgress(float amount) {
        // Progress feeds three totals: score, the per-level score and the lifetime total.
        score += amount;
        levelScore += amount;
        totalMoney += amount;
        checkTotalMoneyMilestone();
        // Backpack unlock in the tutorial: on level 0 scenario 2, the first gain that leaves the
        // score at 80 or more and under 200 mutes gestures and unlocks the backpack. Going from 70
        // to 85 unlocks it; a single jump from 190 to 210 skips the window.
        if (!hud.menuBar.isBackpackReady()) {
            if (levelSelector.getLevel() == 0) {
                if (levelSelector.getScenarioNumber() == 2) {
                    if (score >= 80 && score < 200) {
                        if (!hud.menuBar.isBackpackReady()) {
                            RiftGame.getInstance().gameScreen.touchListener.enabled = false;
                            hud.menuBar.unlockBackpack();
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves play to a new stage inside the running screen. Stages 4 and 5 rebuild the level group
     * and the gem rows and return early; 1, 3 and 6 swap the cast inside the current group; 2
     * removes the cast now and defers the rest by a second. The album panel and the level score
     * thresholds follow every stage.
     */
    public final void changeStage(int stageIndex) {
        if (hud.albumPanel != null) {
            hud.albumPanel.showCheckpoint(stageIndex);
        }
        resetLevelScore(stageIndex);
        if (stageIndex == 4) {
            // sandara
            touchListener.setFlipped(true);
            // disposeLevel clears the old group's children, the bubble among them, which is why
            // the bubble is added back to the new group below.
            disposeLevel();

            levelGroup = new ScrollBackground(stageIndex);
            gameStage.addActor(levelGroup);

            // Stages 4 and 5 lift progressLevel to at least 3 but never lower it.
            if (progressLevel < 3) {
                progressLevel = 3;
            }

            // Stage 4's rows are horizontal and, unlike loadLevel's rows, neither offset nor
            // hidden.
            frontRows = new GemField[2];
            backRows = new GemField[2];
            for (int i = 0; i < 2; i++) {
                frontRows[i] = new HorizontalGemRow(true);
                backRows[i] = new HorizontalGemRow(false);
                levelGroup.addActor(frontRows[i]);
                levelGroup.addActor(backRows[i]);
            }

            // This path unlocks emerald, amethyst and sandara, but not chrysolite.
            setupSandaraScene();
            applyTheme(GemType.emerald);
            applyTheme(GemType.amethyst);
            applyTheme(GemType.sandara);
            levelGroup.addActor(bubble);
            stones.dispose();
            return;

        } else if (stageIndex == 5) {
            // worm hole
            touchListener.setFlipped(false);
            // The old men are disposed first because they are neither mainCharacter nor
            // secondaryActor, so disposeLevel would only clear them from the group.
            for (Actor a : levelGroup.getChildren()) {
                if (a instanceof OldManActor) {
                    ((OldManActor) a).dispose();
                }
            }

            disposeLevel();

            // Unlike stage 4's ScrollBackground, this new Checkpoint is marked active here.
            levelGroup = new Checkpoint(stageIndex);
            levelGroup.active = true;

            gameStage.addActor(levelGroup);

            if (progressLevel < 3) {
                progressLevel = 3;
            }

            frontRows = new GemField[2];
            backRows = new GemField[2];

            for (int i = 0; i < 2; i++) {
                frontRows[i] = new VerticalGemRow(true);
                backRows[i] = new VerticalGemRow(false);

                levelGroup.addActor(frontRows[i]);
                levelGroup.addActor(backRows[i]);
            }
            setupWormHoleScene();
            applyTheme(GemType.emerald);
            applyTheme(GemType.amethyst);
            applyTheme(GemType.sandara);
            levelGroup.addActor(bubble);
            hud.respawnEnemies();
            return;
        } else if (stageIndex != 2) {
            // Each stage other than 2 that reaches this point passes its index to setState; stage
            // 2 schedules StageResetTask instead.
            levelGroup.setState(stageIndex);
        }

        // Stage 6 disposes the current man and the HUD's spawner, then starts a fresh
        // jumping-goblin spawner tied to the new ManActor.
        if (stageIndex == 6) {

            mainCharacter.dispose();
            hud.enemySpawner.dispose();
            setupChrysoliteScene();

            EnemySpawner spawner = new EnemySpawner(levelGroup, mainCharacter, EnemyType.goblin_jump);
            spawner.start();
        } else if (stageIndex == 3) {

            // Stage 3 retires both characters, destroys the Checkpoint's bodies and puts in the
            // lift as scroll target and listener.
            mainCharacter.setActive(false);
            mainCharacter.dispose();
            levelGroup.removeActor(mainCharacter);

            secondaryActor.dispose();

            levelGroup.removeActor(secondaryActor);

            Checkpoint group = (Checkpoint) levelGroup;
            group.destroyBodies();

            addLift();
        } else if (stageIndex == 1) {
            mainCharacter.dispose();
            levelGroup.removeActor(mainCharacter);
            levelGroup.removeActor(rope);
            secondaryActor.dispose();
            levelGroup.removeActor(secondaryActor);

            setupStonesScene();
            levelGroup.animate(1f);
        } else {
            // Stages 0 and 2, and any stage not handled above, clear the mushroom rocks. They are
            // gathered into a list first, because removing an actor changes the child array the
            // loop would be walking.
            ArrayList<MushroomRock> arrayList = new ArrayList<MushroomRock>();
            for (Actor act : levelGroup.getChildren()) {
                if (act instanceof MushroomRock) {
                    arrayList.add((MushroomRock) act);
                }
            }
            for (MushroomRock rock : arrayList) {
                rock.dispose();
                rock.remove();
            }
        }
        // Stage 2 also removes the cast at once. StageResetTask runs one second later on the
        // shared Timer, so stopIncome and startIncome do not affect it.
        if (stageIndex == 2) {

            mainCharacter.dispose();
            levelGroup.removeActor(mainCharacter);
            levelGroup.removeActor(rope);
            secondaryActor.dispose();
            levelGroup.removeActor(secondaryActor);

            Timer.schedule(new StageResetTask(this, stageIndex), 1f);
        }
    }

    /**
     * Turns every gem row on or off together.
     */
    public final void setRowsEnabled(boolean enabled) {
        for (int i = 0; i < frontRows.length; i++) frontRows[i].setEnabled(enabled);
        for (int i = 0; i < backRows.length; i++) backRows[i].setEnabled(enabled);
    }

    public final double getScore() {
        return score;
    }

    /**
     * Unlike addProgress, this skips the level score and the backpack unlock check; it still
     * counts toward the lifetime total and its milestone.
     */
    public final void addScore(float value) {
        score += value;
        totalMoney += value;
        checkTotalMoneyMilestone();
    }

    public final double getLevelScore() {
        return levelScore;
    }

    /**
     * Built once at the end of the constructor; startIncome reschedules this same object every
     * time.
     */
    Task incomeTask;

    /**
     * clear cancels whatever this timer holds, including an earlier scheduling of the same task,
     * so the task is scheduled only once. It then runs at once and every second after.
     */
    public final void startIncome() {
        incomeTimer.clear();
        incomeTimer.scheduleTask(incomeTask, 0, 1);

    }

    /**
     * The atlas and both characters may still be null here; level 4, for example, builds its cast
     * without loading an atlas. So each one is checked before it is disposed.
     */
    @Override
    public final void dispose() {
        if (atlas != null) {
            atlas.dispose();
        }

        if (this.mainCharacter != null) {
            mainCharacter.dispose();
        }
        if (this.secondaryActor != null) {
            this.secondaryActor.dispose();
        }
        gameStage.dispose();
        uiStage.dispose();
        debugRenderer.dispose();
        physicsWorld.dispose();
    }

    /**
     * Cancels the income task; startIncome puts it back.
     */
    public final void stopIncome() {
        incomeTimer.clear();
    }


    /**
     * Advances the story by one scenario on the current level while the level still has one:
     * countFor gives the scenario count, so with 5 scenarios the step runs while the current
     * number is at most 4. Once that check passes, income stops even if the selector is already
     * showing.
     */
    public final void checkNextLevel() {
        int totalLevelCount = LevelData.countFor(levelSelector.getLevel());
        if (totalLevelCount >= levelSelector.getScenarioNumber() + 1) {
            incomeTimer.clear();
            if (!levelSelector.isVisible()) {
                // Progress is saved before showNextScenario, so the file holds the scenario being
                // left; every check below reads the selector after that call.
                saveProgress();
                levelSelector.showNextScenario();
                hud.showAlbumScenario(levelSelector.getLevel(), levelSelector.getScenarioNumber());
                // Each branch reacts to one (level, scenario) pair. Several mirror what setupLevel
                // does when the same point is restored, such as the labyrinth phases on level 2 or
                // the lift smoke at level 3 scenario 2.
                if (levelSelector.getLevel() == 0 && levelSelector.getScenarioNumber() == 3) {
                    hud.enemySpawner.stop();
                    Timer.schedule(new ShowCritterTask(this), 1);
                }

                if (levelSelector.getLevel() == 1 && levelSelector.getScenarioNumber() == 1) {
                    applyTheme(GemType.amethyst);
                    hud.menuBar.showPickaxeAlert();
                }
                // The boy takes scroll and gestures at once; BoyTakesOverTask follows half a
                // second later.
                if (levelSelector.getLevel() == 1 && levelSelector.getScenarioNumber() == 2) {
                    Timer.schedule(new BoyTakesOverTask(this), 0.5f);
                    levelGroup.setScreen((ScrollTarget) secondaryActor);
                    touchListener.setListener((ScrollTarget) secondaryActor);
                }
                if (levelSelector.getLevel() == 1 && levelSelector.getScenarioNumber() == 4) {
                    Timer.schedule(new HelmetTask(this), 0.5f);
                }
                if (levelSelector.getLevel() == 2 && levelSelector.getScenarioNumber() == 1) {
                    LabyrinthBoyActor actor = (LabyrinthBoyActor) secondaryActor;
                    actor.enterMiddlePhase();
                }
                if (levelSelector.getLevel() == 2 && levelSelector.getScenarioNumber() == 4) {
                    LabyrinthBoyActor actor = (LabyrinthBoyActor) secondaryActor;
                    actor.enterFinalPhase();
                }
                if(levelSelector.getLevel() == 3 && levelSelector.getScenarioNumber() == 2) {

                    for (Actor a : levelGroup.getChildren()) {
                        if (a instanceof SkeletonLift) {
                            ((SkeletonLift) a).startSmoke();
                            break;
                        }
                    }
                }
                // Level 3 scenario 3 replaces the lift. Both characters and the first SkeletonLift
                // are disposed, the lift is removed, the ropes are cleared, and the lift-rope
                // scene is built and set dragging, as setupLevel does for level 3 from cutscene 3.
                if (levelSelector.getLevel() == 3 && levelSelector.getScenarioNumber() == 3) {

                    mainCharacter.dispose();
                    secondaryActor.dispose();

                    for (Actor a : levelGroup.getChildren()) {
                        if (a instanceof SkeletonLift) {
                            ((SkeletonLift) a).dispose();
                            levelGroup.removeActor(a);
                            break;
                        }
                    }

                    Checkpoint group = (Checkpoint) levelGroup;
                    group.removeRopes();
                    setupLiftRopeScene();
                    mainCharacter.onDragStart();
                    RiftGame.getInstance().gameScreen.hud.respawnEnemies();
                }
                if (levelSelector.getLevel() == 3 && levelSelector.getScenarioNumber() == 4) {

                    applyTheme(GemType.sandara);
                    hud.menuBar.showPickaxeAlert();
                }
                // The trolleys are disposed and the current boy dropped. The platform scene then
                // adds the old man and the walking boy around the miner, which must be the
                // MineActor from setupSandaraScene.
                if (levelSelector.getLevel() == 4 && levelSelector.getScenarioNumber() == 2) {

                    for (Actor a : levelGroup.getChildren()) {
                        if (a instanceof Trolley) {
                            ((Trolley) a).dispose();
                        }
                    }
                    secondaryActor.dispose();
                    setupPlatformScene();
                }
                // Level 5 scenario 1 moves the worm-hole layout to the right side. The loop walks
                // a copy of the children, so removing the right-hand rope chain does not disturb
                // it; the game.RopeActor is disposed.
                if (levelSelector.getLevel() == 5 && levelSelector.getScenarioNumber() == 1) {

                    for (Actor a : levelGroup.getChildren().toArray()) {
                        if (a instanceof RopeActor) {
                            ((RopeActor) a).dispose();
                        }
                        if (a instanceof RopeChain && a.getX() > GameConfig.getBaseWidth() / 2) {
                            a.remove();
                        }
                    }

                    FireManScene.hidePix();
                    // After the removal, the remaining rope and the man move near the right edge
                    // and the boy goes 400 scaled units below the man. Both bones are unflipped,
                    // matching the cutscene 1 and 2 branch of level 5 in setupLevel.
                    rope.setPosition(GameConfig.getBaseWidth() - 250f * GameConfig.getScale(), GameConfig.getBaseHeight());
                    manBone.setFlipX(false);
                    mainCharacter.setPosition(GameConfig.getBaseWidth() - 200f * GameConfig.getScale(),
                            GameConfig.getBaseHeight() / 2F);

                    secondaryActor.setPosition(mainCharacter.getX(), mainCharacter.getY() - 400 * GameConfig.getScale());
                    boyBone.setFlipX(false);
                    ((BoyRopeActor) secondaryActor).ropeOffset = -13f * GameConfig.getScale();

                    RiftGame.getInstance().gameScreen.levelGroup.tick(50 * GameConfig.getScale());

                }
                // Level 5 scenario 3: both characters are disposed, every rope chain is removed
                // and the sad-man rope scene is built.
                if (levelSelector.getLevel() == 5 && levelSelector.getScenarioNumber() == 3) {

                    mainCharacter.dispose();
                    secondaryActor.dispose();
                    // remove all ropes
                    for (Actor a : levelGroup.getChildren()) {
                        if (a instanceof RopeChain) {
                            a.remove();
                        }
                    }

                    setupRopeScene();
                }
                if (levelSelector.getLevel() == 5 && levelSelector.getScenarioNumber() == 4) {

                    FireManScene.swapHelmet();
                }
                if (levelSelector.getLevel() == 6 && levelSelector.getScenarioNumber() == 1) {

                    // Level 6 scenario 1 clears the scroll target and the gesture listener before
                    // disposing the man; FlashlightManTask runs a second later.
                    levelGroup.setScreen(null);
                    touchListener.setListener(null);
                    mainCharacter.dispose();
                    FlashlightManTask task = new FlashlightManTask(this);
                    Timer.schedule(task, 1f);
                }
            }
        }
    }

    /**
     * On the last level, an EndScreen is added to the HUD once, however often this is called. On
     * any other level, income stops; then, unless the selector already shows or the energy meter
     * is draining, progress is saved and the checkpoint card shows.
     */
    public final void showCheckpointOrEnd() {
        int levelCount = LevelData.levelCount();
        int lastIndex = levelCount - 1;
        // The last level is levelCount − 1: if levelCount is 7, level 6 is final.
        boolean isFinalLevel = lastIndex == levelSelector.getLevel();
        if (isFinalLevel) {
            boolean hasEndScreen = false;
            for (Actor child : hud.getChildren()) {
                if (child instanceof EndScreen) {
                    hasEndScreen = true;
                    break;
                }
            }

            if (!hasEndScreen) {
                EndScreen screen = new EndScreen();
                // Inserted just before the album panel, so the album panel still draws above the
                // end screen.
                hud.addActorBefore(hud.albumPanel, screen);
                screen.show();
            }
        } else {
            incomeTimer.clear();
            if (!levelSelector.isVisible() && !hud.isEnergyDraining()) {
                saveProgress();
                levelSelector.showCheckpoint();
            }
        }
    }


    /**
     * The flashlight-man scene for level 6 after its first scenario; the man becomes scroll target
     * and gesture listener.
     */
    public final void setupGoblinScene() {
        mainCharacter = new FlashlightManScene();
        levelGroup.addActor(mainCharacter);
        levelGroup.setScreen(mainCharacter);
        touchListener.setListener(mainCharacter);
    }

    @Override
    public final void hide() {
    }

    /**
     * Builds the saved point at show time. The selector goes on the UI stage. The four gem rows
     * are made hidden and added as front 0, back 0, front 1, back 1, so frontRows[0] is the first
     * row child, the one the mushroom rocks are placed before.
     */
    public final void loadLevel() {

        Preferences gameData = Gdx.app.getPreferences(GameConfig.prefsName);
        int levelId = gameData.getInteger(GameConfig.checkpointKey);
        int sceneId = gameData.getInteger(GameConfig.lastCutsceneKey);

        levelSelector = new LevelScene(levelId, sceneId);

        uiStage.addActor(levelSelector);
        frontRows = new GemField[2];
        backRows = new GemField[2];
        // Level 4's rows run horizontally and spread right; other levels' rows are vertical and
        // spread down. In each array the second row moves by 300 scaled units (front) or 200
        // (back); the first stays put because i is 0.
        for (int i = 0; i < 2; i++) {
            if (levelId != 4) {
                frontRows[i] = new VerticalGemRow(true);
                frontRows[i].setPosition(frontRows[i].getX(),
                        frontRows[i].getY() - 300f * GameConfig.getScale() * i);
                backRows[i] = new VerticalGemRow(false);
                backRows[i].setPosition(backRows[i].getX(),
                        backRows[i].getY() - 200f * GameConfig.getScale() * i);
            } else {
                frontRows[i] = new HorizontalGemRow(true);
                frontRows[i].setPosition(frontRows[i].getX() + 300f * GameConfig.getScale() * i,
                        frontRows[i].getY());
                backRows[i] = new HorizontalGemRow(false);
                backRows[i].setPosition(backRows[i].getX() + 200f * GameConfig.getScale() * i,
                        backRows[i].getY());
            }
            backRows[i].setVisible(false);
            frontRows[i].setVisible(false);
            levelGroup.addActor(frontRows[i]);
            levelGroup.addActor(backRows[i]);
        }

        // Levels 4 and 5 build their cast without the man-with-boy skeleton. The bubble is added
        // after setupLevel, so it draws above that cast.
        if (levelId == 4 || levelId == 5) {
            hud.enemySpawner.stop();
            setupLevel();
            bubble = new BubbleActor();
            levelGroup.addActor(bubble);
        } else {
            bubble = new BubbleActor();
            levelGroup.addActor(bubble);

            // Every other level loads the man-with-boy skeleton before its cast, since the level 0
            // rope and setupStonesScene's rope read these fields.
            atlas = new TextureAtlas(Gdx.files.internal("man_with_boy/skeleton.atlas"));
            SkeletonJson skeletonJson = new SkeletonJson(atlas);
            skeletonJson.setScale(GameConfig.getSkeletonScale());
            skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("man_with_boy/skeleton.skel"));
            skeleton = new Skeleton(skeletonData);

            manBone = skeleton.getBone("man_bone");
            ropeBone = skeleton.getBone("rope_bone");
            manBoneData = skeletonData.findBone("man_bone");
            boyBoneData = skeletonData.findBone("boy_bone");
            handBone = skeleton.getBone("bone_hand");
            boyBone = skeleton.getBone("boy_bone");
            boyHandBone = skeleton.getBone("bone_hand_boy");
            backpackBone = skeleton.getBone("backpack");

            // Levels other than 0 stop the HUD spawner, if there is one, and restore through
            // setupLevel.
            if (levelId != 0) {
                if (this.hud.enemySpawner != null) {
                    this.hud.enemySpawner.stop();

                }
                this.setupLevel();
            } else {
                // Level 0 starts with the man off the right edge, 150 scaled units past the base
                // width, and the boy and the bag boy off the left edge at −300 and −370.
                mainCharacter = new app.rope.RopeActor();
                mainCharacter.setName("man");
                mainCharacter.setPosition(
                        GameConfig.getBaseWidth() + 150f * GameConfig.getScale(),
                        GameConfig.getRopeSceneY() + 50f * GameConfig.getScale());
                rope = new RopeChain(skeleton, skeletonData);
                rope.setName("rope");
                levelGroup.addActor(mainCharacter);
                levelGroup.addActor(rope);

                levelGroup.setScreen(mainCharacter);
                touchListener.setListener(mainCharacter);
                secondaryActor = new BoyRopeActor();
                secondaryActor.setPosition(-300f * GameConfig.getScale(), GameConfig.getRopeSceneY());
                levelGroup.addActor(secondaryActor);
                bagBoy = new BagBoyActor();
                bagBoy.setPosition(-370f * GameConfig.getScale(), GameConfig.getRopeSceneY() - 25f * GameConfig.getScale());
                levelGroup.addActor(bagBoy);

                // Past cutscene 2, the bag boy is hidden and the saved state is restored. Up to
                // cutscene 2 the rows stay hidden and income is not started here.
                if (sceneId > 2) {
                    hud.enemySpawner.stop();
                    bagBoy.setVisible(false);
                    this.setupLevel();
                }

                // The hint label starts empty and sits at (20, 70) scaled on the UI stage.
                hintLabel = new Label(
                        "",
                        new LabelStyle(Fonts.getFont(FontType.regular),
                                Color.WHITE));
                hintLabel.setPosition(20f * GameConfig.getScale(), 70f * GameConfig.getScale());
                uiStage.addActor(hintLabel);
            }
        }
    }

    /**
     * Shows the rows, moving the back rows 250 scaled units lower and the front rows 150 lower,
     * and sets the starting money. That money goes straight into score, so the level score and
     * lifetime total stay the same and no backpack check runs.
     */
    public final void startTutorial() {
        hud.showMoneyHud();
        for (int i = 0; i < 2; i++) {
            backRows[i].setPosition(backRows[i].getX(), backRows[i].getY() - 250f * GameConfig.getScale());
            frontRows[i].setPosition(frontRows[i].getX(), frontRows[i].getY() - 150f * GameConfig.getScale());

            backRows[i].setVisible(true);
            frontRows[i].setVisible(true);
        }
        groundActor.setPosition(0, GameConfig.getBaseHeight() / 2F);

        Preferences preferences = Gdx.app.getPreferences(GameConfig.purchasePrefsName);
        // A saved gold purchase gives 80 coins and the pickaxe button. Otherwise the player gets
        // 350 coins, gestures are muted, and a tutorial hand is placed at the first front row's x,
        // 80 scaled units below the bottom.
        if (preferences.contains(GemType.gold.toString())) {
            finished = true;
            score += 80;

            hud.menuBar.showPickaxe();
        } else {
            score += 350;
            touchListener.enabled = false;

            RiftGame.getInstance().gameScreen.touchListener.enabled = false;
            hud.menuBar.enablePickaxe();

            TutorialHand hand = new TutorialHand();
            hand.setPosition(frontRows[0].getX(), -80f * GameConfig.getScale());
            levelGroup.addActor(hand);
        }
    }

    public final void showBonusPopup() {

        CoinPopup popup = new CoinPopup(GameConfig.bonusCoins);
        popup.setPosition(GameConfig.getBaseWidth() / 2F, GameConfig.getBaseHeight() / 2F);
        levelGroup.addActor(popup);
        popup.playFloatAnimation();
        // The bonus goes through addProgress, so it also counts toward the level score and
        // lifetime total, and can trigger the tutorial.
        addProgress(GameConfig.bonusCoins);
    }

    /**
     * Takes up to 1000 coins at the backpack bone's world position, so a skeleton with a backpack
     * bone must be loaded.
     */
    public final void loseCoins() {
        showScoreDeduction(1000, backpackBone.getWorldX(), backpackBone.getWorldY());
    }

    public final void enableGameInput() {
        // Catching the back key sends it to backKeyHandler instead of closing the app.
        Gdx.input.setCatchBackKey(true);
        // An InputMultiplexer hands each event to its processors in order until one handles it.
        // Here the world stage goes first, then the UI, the gestures, the tap hint's gestures, and
        // last the back key.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(gameStage);
        multiplexer.addProcessor(uiStage);
        multiplexer.addProcessor(new GestureDetector(touchListener));
        multiplexer.addProcessor(new GestureDetector(hud.tapHint));
        multiplexer.addProcessor(backKeyHandler);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Menu input: only the UI stage and the back key listen, so the world and the gestures ignore
     * touches.
     */
    public final void enableMenuInput() {
        Gdx.input.setCatchBackKey(true);
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(uiStage);
        multiplexer.addProcessor(backKeyHandler);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * Stage input puts the UI first, then the world, the gestures, the energy meter's gestures and
     * the back key.
     */
    public final void enableStageInput() {
        Gdx.input.setCatchBackKey(true);
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(uiStage);
        multiplexer.addProcessor(gameStage);
        multiplexer.addProcessor(new GestureDetector(touchListener));
        multiplexer.addProcessor(new GestureDetector(hud.getMeter()));
        multiplexer.addProcessor(backKeyHandler);
        Gdx.input.setInputProcessor(multiplexer);
    }

    /**
     * The title's Start, once the intro cast has walked in: the first card of the story shows and
     * the gestures join the input.
     */
    public final void startLevel() {
        checkNextLevel();
        enableStageInput();
    }

    /**
     * The second card's Go: the tap hint shows, and its gestures join the input until it is
     * dismissed (resumeGame).
     */
    public final void continueTutorial() {
        hud.showTapHint();
        enableGameInput();
    }

    /**
     * The tap hint was dismissed: the HUD comes up and the energy meter takes the taps.
     */
    public final void resumeGame() {
        hud.showControls();
        enableStageInput();
    }

    /**
     * The pause overlay's hooks: the 1 Hz task halts and resumes where it was (a card that cleared
     * it keeps it cleared), and only the UI takes input while the overlay shows.
     */
    public final void freezeWorld() {
        incomeTimer.stop();
    }

    public final void unfreezeWorld() {
        incomeTimer.start();
    }

    public final void onPauseShown() {
        enableMenuInput();
    }

    /**
     * After the pause overlay closes, restoreInput picks the input mode from the saved progress.
     */
    public final void onPauseHidden() {
        restoreInput();
    }

    /**
     * Gestures off while the energy burst runs (EnergyBar) or the level's rope drops.
     */
    public final void setInputLocked(boolean locked) {
        // Only the gesture flag changes; the inputLocked field that render and showPauseDialog
        // test stays as it is.
        touchListener.enabled = !locked;
    }

    /**
     * Sets the same gesture flag as setInputLocked, with the opposite sense.
     */
    public final void setInputEnabled(boolean enabled) {
        touchListener.enabled = enabled;
    }

    /**
     * The pickaxe hint closed on level 0: the bubble by the man shows the pickaxe.
     */
    public final void showPickaxeHint() {
        bubble.showPickaxe();
    }

    /**
     * The backpack hint closed and the energy meter comes in: the bubble points at it.
     */
    public final void showEnergyBubble() {
        bubble.showEnergy();
    }

    /**
     * The energy meter is full and its burst starts (EnergyBar): the bubble's hint is done.
     */
    public final void hideBubble() {
        bubble.setVisible(false);
    }

    /**
     * Picks the input mode from the saved checkpoint and cutscene, not from the live selector:
     * menu input at level 0 cutscene 0, game input while the tap hint shows, and stage input
     * otherwise.
     */
    public final void restoreInput() {
        Preferences p = Gdx.app.getPreferences(GameConfig.prefsName);
        int level = p.getInteger(GameConfig.checkpointKey);
        int cutscene = p.getInteger(GameConfig.lastCutsceneKey);
        if (level == 0 && cutscene == 0) {
            enableMenuInput();
        } else {
            GameScreen screen = RiftGame.getInstance().gameScreen;
            boolean showing = screen.hud.tapHint.isVisible();
            if (showing) {
                screen.enableGameInput();
            } else {
                screen.enableStageInput();
            }
        }
    }

    @Override
    public final void pause() {
        // Saving comes before the overlay, so the file is current whether or not the overlay can
        // open.
        SoundEffects.stopMusic();
        saveProgress();
        showPauseDialog();
    }

    /**
     * Stores the selector's level and scenario and the totals. The doubles are cast to int, which
     * drops fractions (1234.9 becomes 1234) and, under Java's narrowing rule, caps larger totals
     * at Integer.MAX_VALUE. The piggy bank is saved after the flush.
     */
    public final void saveProgress() {
        Preferences pref = Gdx.app.getPreferences(GameConfig.prefsName);
        pref.putInteger(GameConfig.checkpointKey, levelSelector.getLevel());
        pref.putInteger(GameConfig.lastCutsceneKey, levelSelector.getScenarioNumber());
        pref.putInteger(GameConfig.currentMoneyKey, (int) score);
        pref.putInteger(GameConfig.moneyForLevelKey, (int) levelScore);
        pref.putFloat(GameConfig.moneyPerSecondKey, moneyPerSecond);
        pref.putInteger(GameConfig.totalMoneyKey, (int) totalMoney);
        pref.flush();
        hud.savePiggyBank();
    }

    /**
     * Adds a new PauseOverlay to the HUD unless input is locked or the selector card is up.
     */
    public final void showPauseDialog() {

        if (!inputLocked && !levelSelector.isVisible()) {
            PauseOverlay overlay = new PauseOverlay((byte) 0);
            hud.addActor(overlay);
        }
    }

    @Override
    public final void render(float delta) {
        int currentStage = levelSelector.getLevel();
        // Only stages 2 and 6 step Box2D, with a fixed 1/60 s step, 6 velocity iterations and 2
        // position iterations, whatever the frame's delta.
        boolean needsPhysicsStep = currentStage == 2 || currentStage == 6;
        if (needsPhysicsStep) {
            float timeStep = 1.0f / 60.0f;
            int velocityIterations = 6;
            int positionIterations = 2;
            physicsWorld.step(timeStep, velocityIterations, positionIterations);
        }
        // The gesture-driven actor acts first and the level group then scrolls to its x, so the
        // scroll follows this frame's move.
        if (!inputLocked) {
            touchListener.actor.act(delta);
        }

        float xPos = touchListener.actor.getX();
        levelGroup.animate(xPos);

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        gameStage.getViewport().apply();
        gameStage.draw();
        // The light layer renders after the world stage with the same camera matrix, so its light
        // lies over the drawn world and under the UI.
        Matrix4 projectionMatrix = gameStage.getViewport().getCamera().combined;
        worldRenderer.setCombinedMatrix(projectionMatrix);
        worldRenderer.render();

        // While input is locked, the world stage is drawn but not acted, so its animations freeze
        // and no gem is collected.
        if (!inputLocked) {
            gameStage.act(delta);

            if (backpackBone != null) {
                float backpackY = backpackBone.getWorldY();
                float backpackX = backpackBone.getWorldX();
                // The backpack hit box is 100×100 scaled units, with its corner at the backpack
                // bone's world position.
                backpackArea.set(backpackX, backpackY, 100f * GameConfig.getScale(), 100f * GameConfig.getScale());

                // Collect the first launched gem that reaches the backpack
                outer:
                for (Actor actor : levelGroup.getChildren()) {
                    // Every child of a GemField is cast to GemActor. Hidden or unlaunched gems are
                    // skipped. Each remaining gem's box starts at its image position in stage
                    // coordinates and is twice the gem's size, so a 40×40 gem tests an 80×80 box.
                    if (actor instanceof GemField) {
                        Iterator<Actor> iterator = ((GemField) actor).getChildren().iterator();

                        while (iterator.hasNext()) {

                            Actor child = iterator.next();
                            GemActor gemActor = (GemActor) child;
                            if (!gemActor.image.isVisible()
                                    || !gemActor.isLaunched()) {
                                continue;
                            }
                            Vector2 lp = new Vector2();
                            lp.x = gemActor.image.getX();
                            lp.y = gemActor.image.getY();
                            Vector2 staged = child.localToStageCoordinates(lp);
                            float gemActorX = staged.x;
                            float gemActorY = staged.y;
                            gemArea.set(gemActorX, gemActorY, child.getWidth() * 2f, child.getHeight() * 2f);
                            if (!backpackArea.overlaps(gemArea) || !child.isVisible()) {
                                continue;
                            }
                            // A hit hides the gem and clears its launched flag. It shows the value
                            // from ProgressStore for the gem's type and passes the gem's value to
                            // addProgress, then plays the man's gold animation and the bag sound.
                            gemActor.hide();
                            gemActor.clearLaunched();
                            gemActor.showValue(ProgressStore.getInstance().getProgress(gemActor.getType()));
                            addProgress(gemActor.getValue());

                            mainCharacter.playGold();
                            SoundEffects.playIntoBag();
                            // The labeled break ends both loops, so at most one gem is collected
                            // per frame; other gems over the backpack are caught on later frames.
                            break outer;
                        }
                    }
                }

            }
        }

        uiStage.getViewport().apply();
        uiStage.draw();

        // While locked, only the first PauseOverlay in the HUD acts, so the overlay keeps
        // animating while the rest of the UI is frozen.
        if (inputLocked) {
            for (Actor a : hud.getChildren()) {
                if (a instanceof PauseOverlay) {
                    a.act(delta);
                    break;
                }
            }
        } else {
            uiStage.act(delta);
        }
    }

    @Override
    public final void resize(int width, int height) {
    }

    /**
     * Background music restarts only while the selector card shows, sound is on and the music is
     * not already playing; the piggy bank is restored whenever the HUD exists.
     */
    @Override
    public final void resume() {
        if (levelSelector.isVisible() && RiftGame.getInstance().soundOn) {
            if (RiftGame.getInstance().soundOn && !SoundEffects.isMusicPlaying()) {
                SoundEffects.playBackgroundMusic();
            }
        }

        if (hud != null) {
            hud.restorePiggyBank();
        }
    }

    @Override
    public final void show() {
        // The level stands before the first frame: render and the level's actors read it.
        loadLevel();
    }
}
