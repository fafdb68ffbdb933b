/*
 * Restores each level from a stored checkpoint and cutscene, checks its scene actors, then moves
 * the story on with taps, drags and money. play stores the save, help and timer preferences and
 * runs its predicates one after another, each tried on a callback until it returns true. A bare
 * probe actor added to the level group measures scrolling through depth. earnUpToCard, forward and
 * toNextLevel build the money and checkpoint steps that most tests share, while count, in and
 * platforms inspect the level group and the physics world.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.core.Hitbox;
import app.rope.RopeActor;
import calbebex.rift.GameRun;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import game.screens.GameScreen;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;

import org.junit.Test;

/** Each level's own scene, as a stored checkpoint restores it and as the story moves it forward. */
public class LevelScenesTest {

    /**
     * Plays a stored level and cutscene with the given money; the steps run in turn on the render
     * thread once the level is built.
     */
    @SafeVarargs
    public static void play(int level, int cutscene, String money, Predicate<GameScreen>... steps) throws Exception {
        GameRun run = new GameRun();
        Properties stored = new Properties();
        stored.setProperty("checkpoint", "" + level);
        stored.setProperty("last_cutscene", "" + cutscene);
        stored.setProperty("current_money", money);
        run.store("main_game_preferences", stored);
        // The help dialogs of a first tap or a half-full meter have been seen.
        Properties help = new Properties();
        help.setProperty("help_speed_up", "true");
        help.setProperty("help_energy", "true");
        run.store("help_preferences", help);
        // The level's timer runs since a card's Go a minute ago.
        Properties score = new Properties();
        // start_time is a wall-clock stamp in milliseconds; subtracting 60000 puts the level one
        // minute in.
        score.setProperty("start_time", "" + (System.currentTimeMillis() - 60_000));
        run.store("score_preferences", score);
        // at is the index of the current step and built the time of the first frame after loading,
        // both in arrays so the lambda can change them.
        int[] at = {0};
        long[] built = {0};
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            // No step runs until the game screen exists and its loading image is detached.
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            // Only on the first built frame: a new Actor sits at the group's origin, and this
            // moment starts the 20 s limit.
            if (built[0] == 0) {
                built[0] = System.currentTimeMillis();
                probe = new Actor();
                screen.levelGroup.addActor(probe);
            }
            // One step is tried per callback; after a true result the next step is first tried on
            // the following callback.
            if (steps[at[0]].test(screen)) {
                at[0]++;
            } else {
                // A step still false 20 s after the build fails the test and names its index.
                assertTrue("step " + at[0] + " not reached", System.currentTimeMillis() - built[0] < 20_000);
            }
            // True ends play once the last step has passed.
            return at[0] == steps.length;
        });
    }

    private static <T> T in(GameScreen screen, Class<T> type) {
        // Searches only among the level group's children.
        return GameRun.child(screen.levelGroup, type);
    }

    /**
     * Shared by all tests; each play replaces it with a fresh actor.
     */
    private static Actor probe;

    /** How far the mine has scrolled (up, or left on the cart level): the level group moves every child, this bare one too. */
    private static float depth(GameScreen screen) {
        // The probe starts at (0, 0): scrolling up 30 units gives y 30 and depth 30, and scrolling
        // 30 units left on the cart level gives x -30 and again depth 30.
        return probe.getY() - probe.getX();
    }

    /**
     * Counts calls of tapsOnUntil across all tests; only its remainder by 4 matters.
     */
    private static int frames;

    /** A tap on the mine every fourth frame, quick enough to keep a speed-up going, until the mine has scrolled this far. */
    private static boolean tapsOnUntil(GameScreen screen, float depth) {
        // Pre-increment, so the 4th, 8th, 12th and later calls tap.
        if (++frames % 4 == 0) {
            GameRun.tapMine();
        }
        return depth(screen) >= depth;
    }

    /** Money enough for the level's next bars to fill up to card k, as gems bring it in. */
    public static void earnUpToCard(GameScreen screen, int card) {
        // Starting at 1 puts the target one above the bars' total so the last threshold is passed:
        // with bars of 100 and 200 and card 2, sum is 301, and a level score of 50 gets 251 added.
        float sum = 1;
        for (int i = 0; i < card; i++) {
            // The level is read from the selector, so after a level change these are the new
            // level's bars.
            sum += (Integer) LevelData.scoresFor(screen.levelSelector.getLevel()).get(i);
        }
        // Adds the gap between sum and the current level score; a level score already above sum
        // makes the gap negative.
        screen.addProgress(sum - (float) screen.getLevelScore());
    }

    private static int count(GameScreen screen, Class<?> type) {
        int n = 0;
        for (Actor actor : screen.levelGroup.getChildren()) {
            // Only direct children count; actors nested inside another child are not counted.
            n += type.isInstance(actor) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void levelZeroRestoresTheRopeManAndBoyWhomABareTapLeavesToPullAndQuickTapsDrop() throws Exception {
        float[] y = new float[1];
        play(0, 3, "500", screen -> {
            // The restored man is both the level group's screen and one of its direct children.
            RopeActor man = (RopeActor) screen.mainCharacter;
            assertSame(man, in(screen, RopeActor.class));
            assertSame(screen.secondaryActor, in(screen, BoyRopeActor.class));
            assertSame(man, screen.levelGroup.screen);
            y[0] = depth(screen);
            // A tap on the mine, then a pull on the man.
            GameRun.tapMine();
            GameRun.tapFigure(man);
            return true;
        }, screen -> depth(screen) > y[0], screen -> {
            // Quick taps on the mine while the rope runs, and on while he drops.
            y[0] = depth(screen);
            GameRun.tapFigure(screen.mainCharacter);
            // The final step then taps every fourth callback until the mine has moved two
            // baseOffset lengths past this point.
            GameRun.tapQuickly();
            return true;
        }, screen -> tapsOnUntil(screen, y[0] + 2 * RopeActor.baseOffset));
    }

    @Test
    public void levelOneLightsItsMushroomRocksAsTheyScrollAndTheSecondCardHandsTheSceneToTheBoy() throws Exception {
        float[] y = new float[1];
        play(1, 1, "500", screen -> {
            assertTrue(screen.mainCharacter instanceof app.rope.LightManScene);
            assertSame(screen.secondaryActor, in(screen, BoyRopeActor.class));
            // A restored level 1 holds 14 rocks as direct children of the level group.
            assertEquals(14, count(screen, MushroomRock.class));
            // The rocks that a gem row passes (front rows on the left, back rows on the right) are gem rocks.
            int gemRocks = 0;
            for (Actor actor : screen.levelGroup.getChildren()) {
                gemRocks += actor instanceof MushroomRock && ((MushroomRock) actor).type == RockType.gem_rock ? 1 : 0;
            }
            assertTrue(gemRocks > 0);
            assertTrue(screen.mainCharacter.isActive());
            y[0] = depth(screen);
            // A drag scrolls the mine.
            InputProcessor input = Gdx.input.getInputProcessor();
            // Screen y grows downward, so the drag from 300 to 270 moves the finger 30 pixels up.
            input.touchDown(20, 300, 0, 0);
            input.touchDragged(20, 270, 0);
            input.touchUp(20, 270, 0, 0);
            return true;
        }, screen -> depth(screen) > y[0] + 5, screen -> {
            // Once the mine has scrolled, every non-gem rock has an active glow centred on it
            // within one unit, and every gem rock's glow is off.
            for (Actor actor : screen.levelGroup.getChildren()) {
                if (actor instanceof MushroomRock) {
                    MushroomRock rock = (MushroomRock) actor;
                    assertEquals(rock.type != RockType.gem_rock, rock.glow.isActive());
                    if (rock.type != RockType.gem_rock) {
                        assertEquals(rock.getX() + rock.width / 2, rock.glow.getX(), 1);
                        assertEquals(rock.getY() + rock.height / 2, rock.glow.getY(), 1);
                    }
                }
            }
            // The final step waits for card 2, an inactive man, and the boy as both the level
            // screen and the touch listener's target.
            earnUpToCard(screen, 2);
            return true;
        }, screen -> screen.levelSelector.getScenarioNumber() == 2 && !screen.mainCharacter.isActive()
                && screen.levelGroup.screen == screen.secondaryActor && screen.touchListener.getListener() == screen.secondaryActor);
    }

    /**
     * The steps of one level change the player makes: the money fills every bar, the checkpoint
     * card loads the next level, its Go closes the card, and the new scene is checked.
     */
    private static List<Predicate<GameScreen>> forward(int next, Predicate<GameScreen> scene) {
        // Four steps: fill every bar of level next - 1, wait for the selector to show level next
        // with its Go button, tap Go, then wait for the card to hide and check the scene.
        return Arrays.asList(screen -> {
            // The size of the list is the number of bars, so every bar fills and the checkpoint
            // card follows.
            earnUpToCard(screen, LevelData.scoresFor(next - 1).size());
            return true;
        }, screen -> screen.levelSelector.getLevel() == next && screen.levelSelector.goButton.isVisible(), screen -> {
            GameRun.tap(screen.levelSelector.goButton);
            return true;
        }, screen -> !screen.levelSelector.isVisible() && scene.test(screen));
    }

    private static int platforms(GameScreen screen) {
        // Collects every body in the physics world and counts those whose user data is a Hitbox.
        Array<Body> bodies = new Array<>();
        screen.physicsWorld.getBodies(bodies);
        int n = 0;
        for (Body body : bodies) {
            n += body.getUserData() instanceof Hitbox ? 1 : 0;
        }
        return n;
    }

    /** A stored game at the last card of a level, whose money then fills the bars. */
    @SuppressWarnings("unchecked")
    private static void toNextLevel(int level, Predicate<GameScreen> scene) throws Exception {
        // toArray gives a raw Predicate array, hence the unchecked suppression above.
        play(level, LevelData.countFor(level), "500", forward(level + 1, scene).toArray(new Predicate[0]));
    }

    @Test
    public void theCheckpointAfterLevelOneClearsTheRocksAndRebuildsTheLabyrinthOfLevelTwo() throws Exception {
        toNextLevel(1, screen -> {
            // Level 2 keeps no rocks from level 1 and has six Hitbox bodies in the physics world.
            assertEquals(0, count(screen, MushroomRock.class));
            assertSame(screen.mainCharacter, in(screen, app.rope.ManWithFireActor.class));
            assertSame(screen.secondaryActor, in(screen, LabyrinthBoyActor.class));
            assertEquals(6, platforms(screen));
            return true;
        });
    }

    @Test
    public void theCheckpointAfterLevelThreeSwapsTheMineForTheSidewaysCartLevel() throws Exception {
        toNextLevel(3, screen -> {
            // The level group itself is now a ScrollBackground, and it is attached to a parent.
            assertTrue(screen.levelGroup instanceof ScrollBackground && screen.levelGroup.hasParent());
            assertEquals(0, count(screen, SkeletonLift.class));
            assertSame(screen.mainCharacter, in(screen, app.rope.MineActor.class));
            assertNotNull(in(screen, Trolley.class));
            return true;
        });
    }

    @Test
    public void theCheckpointAfterLevelFiveBringsTheChrysoliteManAndHisGoblin() throws Exception {
        toNextLevel(5, screen -> {
            // Level 5's FireManScene is gone from the group.
            assertEquals(0, count(screen, app.rope.FireManScene.class));
            assertSame(screen.mainCharacter, in(screen, app.rope.ManActor.class));
            assertSame(screen.mainCharacter, screen.levelGroup.screen);
            assertNotNull(in(screen, app.goblin.JumpingActor.class));
            return true;
        });
    }

    @Test
    public void levelTwoRestoresTheLabyrinthBoyInHisMiddlePhaseATouchMovesTheManAndTheFourthCardTakesTheBoyToHisFinalOne() throws Exception {
        float[] x = new float[1];
        play(2, 3, "500", screen -> {
            LabyrinthBoyActor boy = (LabyrinthBoyActor) screen.secondaryActor;
            assertSame(boy, in(screen, LabyrinthBoyActor.class));
            assertSame(screen.mainCharacter, in(screen, app.rope.ManWithFireActor.class));
            // The boy restored at cutscene 3 runs "hol_e"; card 4 changes it to "hol_g".
            assertEquals("hol_e", boy.holAnim.getName());
            x[0] = screen.mainCharacter.getX();
            return true;
        }, screen -> {
            // Once he stands on his ledge, a touch on the man walks or jumps him along it.
            if (Math.abs(screen.mainCharacter.getX() - x[0]) > 1) {
                return true;
            }
            GameRun.tapFigure(screen.mainCharacter);
            return false;
        }, screen -> {
            earnUpToCard(screen, 4);
            return true;
        }, screen -> screen.levelSelector.getScenarioNumber() == 4 && "hol_g".equals(((LabyrinthBoyActor) screen.secondaryActor).holAnim.getName()));
    }

    @Test
    public void levelThreeRestoresTheLiftThatDropsOnQuickTapsAndGoesDownOnTheEnergyBurst() throws Exception {
        float[] y = new float[1];
        play(3, 0, "500", screen -> {
            SkeletonLift lift = in(screen, SkeletonLift.class);
            // The lift is the level group's screen and the parent of the secondary actor; quick
            // taps set it dropping at once.
            assertSame(lift, screen.levelGroup.screen);
            assertTrue(screen.mainCharacter instanceof app.rope.LiftActor);
            assertSame(lift, screen.secondaryActor.getParent());
            y[0] = depth(screen);
            GameRun.tapQuickly();
            assertTrue(lift.dropping);
            return true;
        }, screen -> tapsOnUntil(screen, y[0] + 2 * SkeletonLift.dropDistance - 1), screen -> {
            // Taps the mine up to 400 times within this one callback until the HUD reports energy
            // draining; the cap keeps the loop finite.
            y[0] = depth(screen);
            for (int i = 0; i < 400 && !screen.hud.isEnergyDraining(); i++) {
                GameRun.tapMine();
            }
            // The burst ends the drop, and the last step waits for one burst distance of scroll,
            // allowing one unit short.
            assertTrue(!in(screen, SkeletonLift.class).dropping);
            return true;
        }, screen -> depth(screen) >= y[0] + app.core.GameConfig.getBurstDistance() - 1);
    }

    @Test
    public void theThirdCardOfLevelThreeSwapsTheSmokingLiftForTheLiftRopeScene() throws Exception {
        play(3, 2, "500", screen -> {
            // At cutscene 2 the lift still has its smoke effect, before card 3 swaps the scene.
            assertNotNull(in(screen, SkeletonLift.class).smokeEffect);
            earnUpToCard(screen, 3);
            return true;
        }, screen -> screen.levelSelector.getScenarioNumber() == 3, screen -> {
            assertEquals(0, count(screen, SkeletonLift.class));
            assertSame(screen.mainCharacter, in(screen, app.rope.RopeLevelScene.class));
            assertSame(screen.secondaryActor, in(screen, RopeSwingBoy.class));
            assertSame(screen.mainCharacter, screen.levelGroup.screen);
            return true;
        });
    }

    @Test
    public void levelFourRestoresTheCartWhoseMinerSlidesOnQuickTapsAndTheSecondCardBringsTheOldManAndTheBoy() throws Exception {
        float[] y = new float[1];
        play(4, 1, "500", screen -> {
            // The cart level keeps the ScrollBackground level group, and depth here counts
            // leftward scroll.
            assertTrue(screen.levelGroup instanceof ScrollBackground);
            assertSame(screen.mainCharacter, in(screen, app.rope.MineActor.class));
            assertNotNull(in(screen, Trolley.class));
            y[0] = depth(screen);
            // The next step taps every fourth callback until one baseOffset of scroll has passed.
            GameRun.tapQuickly();
            return true;
        }, screen -> tapsOnUntil(screen, y[0] + RopeActor.baseOffset), screen -> {
            earnUpToCard(screen, 2);
            return true;
        }, screen -> screen.levelSelector.getScenarioNumber() == 2, screen -> {
            // Card 2 removes the trolley and adds the old man and the walking boy.
            assertEquals(0, count(screen, Trolley.class));
            assertNotNull(in(screen, OldManActor.class));
            assertSame(screen.secondaryActor, in(screen, WalkingBoyActor.class));
            return true;
        });
    }

    @Test
    public void levelFiveRestoresTheWormHoleAndTheFirstCardTakesTheSecondRopeAway() throws Exception {
        play(5, 0, "500", screen -> {
            assertSame(screen.mainCharacter, in(screen, app.rope.FireManScene.class));
            assertSame(screen.secondaryActor, in(screen, BoyRopeActor.class));
            // This is game.RopeActor, a class apart from the imported app.rope.RopeActor: one of
            // it and two chains before card 1, then none and one chain after.
            assertEquals(1, count(screen, game.RopeActor.class));
            assertEquals(2, count(screen, app.rope.RopeChain.class));
            earnUpToCard(screen, 1);
            return true;
        }, screen -> screen.levelSelector.getScenarioNumber() == 1, screen -> {
            assertEquals(0, count(screen, game.RopeActor.class));
            assertEquals(1, count(screen, app.rope.RopeChain.class));
            return true;
        });
    }

    @Test
    public void levelSixRestoresTheChrysoliteManWithHisGoblinAndTheFirstCardBringsTheFlashlightMan() throws Exception {
        play(6, 0, "500", screen -> {
            // The last step waits until the FlashlightManScene is attached and set as the level
            // group's screen.
            assertTrue(screen.mainCharacter instanceof app.rope.ManActor);
            assertSame(screen.mainCharacter, screen.levelGroup.screen);
            assertNotNull(in(screen, app.goblin.JumpingActor.class));
            earnUpToCard(screen, 1);
            return true;
        }, screen -> screen.mainCharacter instanceof app.rope.FlashlightManScene && screen.mainCharacter.hasParent()
                && screen.levelGroup.screen == screen.mainCharacter);
    }
}
