/*
 * Plays level 0 in a real window and checks it through the game screen's fields. Each test stores
 * a save with storeLevel0, or none for a fresh start, then hands GameRun.play a check that runs
 * every 50 ms on the render thread. The check moves through numbered steps kept in atomics or
 * one-element arrays: it taps or drags in one call and asserts in a later call, once the scene has
 * stopped moving. settledMine is the shared gate for that, and positions are compared in base
 * lengths multiplied by S.
 */
package calbebex.rift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.core.GameConfig;
import app.gems.GemActor;
import app.gems.GemField;
import app.gems.GemType;
import app.ui.InfoDialog;
import app.ui.ProgressStore;
import app.ui.TitleScreen;
import game.screens.GameScreen;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;

/** Level 0: the intro cast, scrolling the mine, tapping the man and gems flying into the backpack. */
public class MineTest {
    /**
     * Scales the lengths the tests expect: 800 / 1280 is 0.625, so 250 * S is 156.25.
     */
    private static final float S = 800 / 1280f;
    private GameRun run;

    @Before
    public void newRun() throws Exception {
        // A new GameRun for each test, so each test starts with an empty preference folder.
        run = new GameRun();
    }

    /** Level 0 past the intro (cutscene 3): the man hangs on the rope and the rows are out. */
    private void storeLevel0() throws Exception {
        Properties stored = new Properties();
        stored.setProperty("checkpoint", "0");
        // Card 3 is the first at which a level-0 save resumes play; ProgressAndLocaleTest shows a
        // save at card 2 starting over.
        stored.setProperty("last_cutscene", "3");
        run.store("main_game_preferences", stored);
    }

    /** Once the restored scene has stopped moving; level 0's title background is its fourth child and never wraps. */
    private static Actor settledMine(RiftGame game) {
        GameScreen screen = game.gameScreen;
        // Null while loading or while the man still has actions, for example during a pull.
        if (screen == null || screen.loadingImage.hasParent() || screen.mainCharacter.hasActions()) {
            return null;
        }
        // The background is taken by its fixed index 3 in levelGroup; it is null while it still
        // has actions of its own.
        Actor mine = screen.levelGroup.getChildren().get(3);
        return mine.hasActions() ? null : mine;
    }

    /** A gem not launched yet, and if asked one whose middle is on the screen between the HUD's bars. */
    private static GemActor visibleGem(GameScreen screen, boolean onScreen) {
        // Searches the front rows in order and skips hidden rows, hidden images and launched gems;
        // with onScreen set, the gem's middle must lie between y 200 and y 600 on the stage.
        for (GemField row : screen.frontRows) {
            for (Actor actor : row.getChildren()) {
                // The cast assumes every child of a front row is a GemActor.
                GemActor gem = (GemActor) actor;
                // The stage y of the gem's vertical middle, used for the on-screen test.
                float y = gem.localToStageCoordinates(new Vector2(0, gem.getHeight() / 2)).y;
                if (row.isVisible() && gem.image.isVisible() && !gem.isLaunched() && (!onScreen || y > 200 && y < 600)) {
                    return gem;
                }
            }
        }
        return null;
    }

    @Test
    public void theCastWalksInAndAfterStartTheManHangsOnTheRopeAndAPullLowersHim() {
        // A holder the lambda can change; every call of the check runs on the render thread.
        AtomicInteger step = new AtomicInteger();
        float[] before = new float[1];
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            Actor mine = screen.levelGroup.getChildren().get(3);
            switch (step.get()) {
                case 0:
                    // The first TextButton inside the HUD's TitleScreen.
                    TextButton start = GameRun.child(GameRun.child(screen.hud, TitleScreen.class), TextButton.class);
                    if (!start.isVisible()) {
                        return false;
                    }
                    // The bag dropped, the boy walked in from the left and the man twice from the right.
                    assertEquals(-250 * S, screen.bagBoy.getX(), 0.01);
                    assertEquals(50 * S, screen.secondaryActor.getX(), 0.01);
                    // 150 * S is 93.75, so the man ends that far in from the right edge of the
                    // base width.
                    assertEquals(GameConfig.getBaseWidth() - 150 * S, screen.mainCharacter.getX(), 0.01);
                    GameRun.tap(start);
                    step.set(1);
                    return false;
                case 1:
                    TextButton go = GameRun.child(screen.levelSelector, TextButton.class);
                    if (go == null || !go.isVisible()) {
                        return false;
                    }
                    // The first card has hung the man on the rope, the boy under him, the gold rock below.
                    assertEquals(0, screen.mainCharacter.getX(), 0.01);
                    assertEquals(0, screen.secondaryActor.getX(), 0.01);
                    // The boy hangs 350 * S, which is 218.75, below the man.
                    assertEquals(screen.mainCharacter.getY() - 350 * S, screen.secondaryActor.getY(), 0.01);
                    assertNotNull(screen.groundActor.getParent());
                    GameRun.tap(go);
                    step.set(2);
                    return false;
                case 2:
                    if (screen.levelSelector.isVisible() || settledMine(game) == null) {
                        return false;
                    }
                    // The man's height relative to the mine, so a scroll that moves them both does
                    // not change it.
                    before[0] = screen.mainCharacter.getY() - mine.getY();
                    GameRun.tapFigure(screen.mainCharacter);
                    step.set(3);
                    return false;
                default:
                    // After the tap, wait until the pull and the scroll have both finished.
                    if (settledMine(game) == null) {
                        return false;
                    }
                    // One pull: the man goes one box deeper, the mine scrolling up with him.
                    assertEquals(before[0] - GameConfig.getStepDistance(), screen.mainCharacter.getY() - mine.getY(), 0.01);
                    return true;
            }
        });
    }

    @Test
    public void aPanScrollsTheMineUntilTheManReachesHisBound() throws Exception {
        storeLevel0();
        AtomicInteger step = new AtomicInteger();
        float[] before = new float[1];
        run.play(game -> {
            Actor mine = settledMine(game);
            // Only the first step waits for a settled mine; later steps go on while the mine
            // follows the drag.
            if (mine == null && step.get() == 0) {
                return false;
            }
            GameScreen screen = game.gameScreen;
            mine = screen.levelGroup.getChildren().get(3);
            // One input event per call of the check, about 50 ms apart.
            int i = step.getAndIncrement();
            if (i == 0) {
                before[0] = mine.getY();
                // Screen coordinates with y growing downward: the finger goes down at y 300 and
                // drags 20 pixels further per call, reaching 700 at i = 20.
                Gdx.input.getInputProcessor().touchDown(20, 300, 0, 0);
            } else if (i <= 20) {
                // The finger goes down the screen: the mine follows it.
                Gdx.input.getInputProcessor().touchDragged(20, 300 + 20 * i, 0);
            } else if (i == 21) {
                Gdx.input.getInputProcessor().touchUp(20, 700, 0, 0);
            } else if (screen.touchListener.actor.hasActions()) {
                return false;
            } else {
                // The drag was straight down, so no sideways scroll remains.
                assertEquals(0, screen.touchListener.actor.getX(), 0);
                assertTrue(mine.getY() < before[0] - 50);
                // The man stops the scroll at his lower bound, one nudge at most past it.
                float man = screen.mainCharacter.getPosition().y;
                int bound = screen.mainCharacter.getLeftBound();
                // 10 * S is 6.25: the man ends below his bound by no more than that.
                assertTrue(man + " against " + bound, man < bound && man >= bound - 10 * S);
                return true;
            }
            return false;
        });
    }

    @Test
    public void theFirstQuickTapsOnTheMineReachTheManWhoAsksForTheSpeedUpHelp() throws Exception {
        storeLevel0();
        AtomicInteger frames = new AtomicInteger();
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            // On the first call the taps are made and the help flag is checked within the same
            // call; later calls only count frames and look for the dialog.
            if (frames.get() == 0) {
                if (settledMine(game) == null) {
                    return false;
                }
                assertNull(GameRun.child(screen.hud, InfoDialog.class));
                GameRun.tapQuickly();
                // Asked once ever: the flag is kept at once, the help shows 1.5 s later.
                assertTrue(Gdx.app.getPreferences(GameConfig.helpPrefsName).getBoolean(GameConfig.helpSpeedUpKey));
            }
            // The dialog is looked for only from the second call on, and the check keeps polling
            // until it appears.
            return frames.incrementAndGet() > 1 && GameRun.child(screen.hud, InfoDialog.class) != null;
        });
    }

    @Test
    public void aTappedGemFliesIntoTheBackpackAndItsValueIsAddedToTheMoney() throws Exception {
        storeLevel0();
        AtomicReference<GemActor> tapped = new AtomicReference<>();
        AtomicBoolean spun = new AtomicBoolean();
        double[] before = new double[2];
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (tapped.get() == null) {
                if (settledMine(game) == null) {
                    return false;
                }
                GemActor gem = visibleGem(screen, true);
                if (gem == null) {
                    // Down the rope until a gem is in sight.
                    GameRun.tapFigure(screen.mainCharacter);
                    return false;
                }
                tapped.set(gem);
                // Both scores are kept before the tap, so the gain can be compared after the gem
                // is caught.
                before[0] = screen.getScore();
                before[1] = screen.getLevelScore();
                GameRun.tap(gem);
                return false;
            }
            GemActor gem = tapped.get();
            for (Action action : gem.image.getActions()) {
                // The launch's spin keeps the frame's pace: its row acts the gem once a frame.
                if (action instanceof RotateByAction && spun.compareAndSet(false, true)) {
                    // The spin's time is read, its row then acts 0.1 s, and the time must have
                    // grown by exactly 0.1; spun makes this happen for the first RotateByAction
                    // seen only.
                    float time = ((RotateByAction) action).getTime();
                    gem.getParent().act(0.1f);
                    assertEquals(time + 0.1f, ((RotateByAction) action).getTime(), 0.001f);
                }
            }
            // The image hides once the gem has reached the backpack.
            if (gem.image.isVisible()) {
                return false;
            }
            assertFalse(gem.isLaunched());
            // Each gem caught (those under the finger) adds the gold pickaxe's bonus.
            int value = ProgressStore.getInstance().getProgress(GemType.gold);
            double gained = screen.getScore() - before[0];
            // The gain must be a positive whole multiple of the pickaxe value: with a value of 2,
            // a gain of 4 means two gems.
            assertTrue("gained " + gained, value > 0 && gained >= value && gained % value == 0);
            // The level score must grow by the same amount as the total score.
            assertEquals(gained, screen.getLevelScore() - before[1], 0);
            return true;
        });
    }

    @Test
    public void aGemAtTheBackpackThatWasNotLaunchedIsNotCollected() throws Exception {
        storeLevel0();
        AtomicReference<GemActor> placed = new AtomicReference<>();
        double[] before = new double[1];
        AtomicInteger frames = new AtomicInteger();
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (placed.get() == null) {
                if (settledMine(game) == null) {
                    return false;
                }
                GemActor gem = visibleGem(screen, false);
                // The backpack bone's world position is turned into the gem's local coordinates,
                // and the image is moved there without launching the gem.
                Vector2 bag = gem.stageToLocalCoordinates(new Vector2(screen.backpackBone.getWorldX(), screen.backpackBone.getWorldY()));
                gem.image.setPosition(bag.x, bag.y);
                placed.set(gem);
                before[0] = screen.getScore();
                return false;
            }
            // Twenty calls, about one second at 50 ms apart, for a collection to happen if it were
            // going to.
            if (frames.incrementAndGet() < 20) {
                return false;
            }
            assertTrue(placed.get().image.isVisible());
            assertEquals(before[0], screen.getScore(), 0);
            return true;
        });
    }
}
