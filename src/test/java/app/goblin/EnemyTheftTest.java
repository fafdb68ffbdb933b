/*
 * Plays stored levels through play from LevelScenesTest and checks each enemy kind's theft: the
 * money taken, the popup texts, and how hits stop the enemy. Each test passes a level, a card, the
 * starting money as text, and a chain of screen steps that return booleans; steps such as a score
 * test act as waits. Values the lambdas must share sit in one-element arrays, since lambdas can
 * capture only effectively final locals.
 */
package app.goblin;

import static game.LevelScenesTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import calbebex.rift.GameRun;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.FloatArray;
import game.CoinPopup;
import game.SkeletonLift;
import game.screens.GameScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Enemies that reach the man take money with a "-N" popup; enough hits stun them before they do. */
public class EnemyTheftTest {

    /** Hits the enemy as a finger does. */
    private static void hit(Actor enemy, int times) {
        // Each hit is one GameRun.tap on the enemy.
        for (int i = 0; i < times; i++) {
            GameRun.tap(enemy);
        }
    }

    /** Taps, as a finger does through the input, the middle of the goblin as its skeleton is drawn. */
    private static void tapDrawn(SkeletonActor goblin, int times) {
        Vector2 offset = new Vector2(), size = new Vector2();
        // offset receives the lower-left corner of the drawn skeleton and size its width and
        // height, both in the parent's coordinates.
        goblin.skeleton.getBounds(offset, size, new FloatArray());
        // mulAdd by half the size gives the middle; for example, an offset of (10, 20) with a size
        // of (40, 60) gives (30, 50), which is then turned into stage coordinates.
        Vector2 at = goblin.getParent().localToStageCoordinates(offset.mulAdd(size, 0.5f));
        // The hit test at that point must land on the goblin or one of its children, or the taps
        // below would miss it.
        assertTrue(goblin.getStage().hit(at.x, at.y, true).isDescendantOf(goblin));
        // The input processor takes screen pixels, so the point is converted once more.
        goblin.getStage().stageToScreenCoordinates(at);
        for (int i = 0; i < times; i++) {
            // Each tap is a down and an up with pointer 0 and the left button, as a finger's tap
            // reaches the input.
            Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        }
    }

    /** The texts of the money popups floating in the level. */
    private static List<String> popups(GameScreen screen) {
        List<String> texts = new ArrayList<>();
        // Only CoinPopup children of the level group count, and each gives its Label's text.
        for (Actor actor : screen.levelGroup.getChildren()) {
            if (actor instanceof CoinPopup) {
                texts.add(GameRun.child((Group) actor, Label.class).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void aBatTakesItsShareOfTheMoneyUnlessFiveHitsKnockItDownFirst() throws Exception {
        Bat[] bats = new Bat[2];
        long[] since = new long[1];
        // Level 1, card 0, 500 money.
        play(1, 0, "500", screen -> {
            bats[0] = (Bat) screen.hud.enemySpawner.enemies.get(0);
            bats[1] = (Bat) screen.hud.enemySpawner.enemies.get(1);
            // Both bats are reset so that each starts its approach from the start.
            bats[0].reset();
            bats[1].reset();
            return true;
        }, screen -> {
            // Waits until the second bat can be tapped, then knocks it down with five hits before
            // it reaches the man.
            if (!GameRun.reachable(bats[1])) {
                return false;
            }
            hit(bats[1], 5);
            assertTrue(bats[1].leaving);
            return true;
        }, screen -> screen.getScore() < 500, screen -> {
            // For example, a money percent of 20 gives 500 * 20 / 100 = 100, a score of 400 and a
            // single popup "[-100]".
            int share = 500 * bats[0].size.getMoneyPercent() / 100;
            assertEquals(500 - share, screen.getScore(), 0);
            assertEquals("[-" + share + "]", popups(screen).toString());
            assertTrue(bats[0].leaving);
            since[0] = System.currentTimeMillis();
            return true;
        }, screen -> System.currentTimeMillis() - since[0] > 1000, screen -> {
            assertEquals(500 - 500 * bats[0].size.getMoneyPercent() / 100, screen.getScore(), 0);
            return !bats[1].isVisible();
        });
    }

    @Test
    public void aBeetleTakesAtMostTheMoneyThereIsAndTheNextFindsNothing() throws Exception {
        long[] since = new long[1];
        // Only 30 money against two beetles: the first takes all 30, leaving 0.
        play(2, 1, "30", screen -> {
            ((Beetle) screen.hud.enemySpawner.enemies.get(0)).reset();
            ((Beetle) screen.hud.enemySpawner.enemies.get(1)).reset();
            return true;
        }, screen -> screen.getScore() < 30, screen -> {
            assertEquals(0, screen.getScore(), 0);
            assertEquals("[-30]", popups(screen).toString());
            since[0] = System.currentTimeMillis();
            return true;
        }, screen -> System.currentTimeMillis() - since[0] > 1000, screen -> {
            // The popup has floated away, and no other took its place.
            assertEquals("[]", popups(screen).toString());
            // The chain waits past two seconds so any late second popup would have shown up.
            return System.currentTimeMillis() - since[0] > 2000;
        });
    }

    @Test
    public void aLiftGoblinDrainsFiftyASecondUntilItsArmourIsKnockedOff() throws Exception {
        BurrowActor[] goblin = new BurrowActor[1];
        double[] left = new double[1];
        long[] since = new long[1];
        // Level 3, card 0, 500 money; the goblin is found inside the lift in the level group.
        play(3, 0, "500", screen -> {
            SkeletonLift lift = GameRun.child(screen.levelGroup, SkeletonLift.class);
            goblin[0] = GameRun.child(lift, BurrowActor.class);
            goblin[0].reset();
            // The HUD's bats come back with the lift.
            assertTrue(screen.hud.enemySpawner.task.isScheduled());
            return true;
        }, screen -> screen.getScore() <= 400, screen -> {
            assertEquals(400, screen.getScore(), 0);
            assertTrue(popups(screen).contains("-50"));
            // As many taps as the armour's hit count leave the goblin idle.
            tapDrawn(goblin[0], goblin[0].armorState.getHitsToBeat());
            assertTrue(goblin[0].idle);
            left[0] = screen.getScore();
            since[0] = System.currentTimeMillis();
            return true;
        }, screen -> System.currentTimeMillis() - since[0] > 2000, screen -> {
            // After two seconds the score has not moved since the armour came off.
            assertEquals(left[0], screen.getScore(), 0);
            return !goblin[0].isVisible();
        });
    }

    @Test
    public void aMineRatRunsOffWithFiveHundredUnlessThreeHitsKnockItOut() throws Exception {
        List<RatEnemy> rats = new ArrayList<>();
        // The rats are children of the main character, not of the level group.
        play(4, 2, "800", screen -> {
            for (Actor actor : screen.mainCharacter.getChildren()) {
                if (actor instanceof RatEnemy) {
                    rats.add((RatEnemy) actor);
                }
            }
            rats.get(0).reset();
            rats.get(1).reset();
            return true;
        }, screen -> {
            if (!GameRun.reachable(rats.get(1))) {
                return false;
            }
            // Three hits finish the second rat before it arrives.
            hit(rats.get(1), 3);
            assertTrue(rats.get(1).finished);
            return true;
        }, screen -> screen.getScore() < 800, screen -> {
            // 800 minus the first rat's 500 leaves 300, with one popup.
            assertEquals(300, screen.getScore(), 0);
            assertEquals("[-500]", popups(screen).toString());
            return true;
        });
    }

    @Test
    public void aJumpingGoblinComesDownToTheManAndTakesUpToAThousand() throws Exception {
        // The lowest y seen so far; it starts at the largest float so the first frame always
        // passes.
        float[] lowest = {Float.MAX_VALUE};
        play(6, 0, "500", screen -> {
            GameRun.child(screen.levelGroup, JumpingActor.class).reset();
            return true;
        }, screen -> {
            // Every frame until the theft, the goblin's y may only stay or fall.
            float y = GameRun.child(screen.levelGroup, JumpingActor.class).getY();
            assertTrue("the goblin rose to " + y + " from " + lowest[0], y <= lowest[0]);
            lowest[0] = y;
            return screen.getScore() < 500;
        }, screen -> {
            // With only 500 to take, the goblin takes all 500, under its limit of a thousand.
            assertEquals(0, screen.getScore(), 0);
            assertEquals("[-500]", popups(screen).toString());
            return true;
        });
    }
}
