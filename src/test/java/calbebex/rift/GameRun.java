/*
 * Runs RiftGame in an LWJGL3 window for tests and gives them input and scene helpers. play starts
 * a daemon watcher thread, then blocks the test thread in the Lwjgl3Application constructor until
 * the window closes. Every 50 ms the watcher posts the test's check to the render thread, and a
 * check that holds or throws makes the window exit; the failure is rethrown on the test thread
 * once the window is gone. The tap, touch and hit helpers work in stage or screen coordinates
 * through Gdx.input, so tests call them from inside a check. Each GameRun keeps its preferences as
 * XML property files in its own temporary folder, written with store before play and read with
 * prefs.
 */
package calbebex.rift;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.screens.GameScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * Runs RiftGame in a real LWJGL3 window (under Xvfb where there is no display), with the placeholder
 * assets, the desktop stand-in's services and preferences in a folder of its own.
 */
public class GameRun {
    /**
     * The folder of this run's preference files; two GameRuns never share files.
     */
    public final File prefsDir;

    public GameRun() throws IOException {
        prefsDir = Files.createTempDirectory("rift-prefs").toFile();
        prefsDir.deleteOnExit();
    }

    /** Runs the game until the check holds on the render thread (it is asked every 50 ms), then closes the window. */
    public void play(Predicate<RiftGame> until) {
        RiftGame game = RiftGame.getInstance();
        DesktopLauncher.handServicesTo(game);
        // Cleared so the watcher can tell when this window's create() has built new screens; it
        // posts no check until mainScreen is set again.
        game.mainScreen = null;
        game.gameScreen = null;
        AtomicBoolean reached = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicBoolean closed = new AtomicBoolean();
        Thread watcher = new Thread(() -> {
            // A two-minute cap: once past it the watcher asks the window to exit, and the final
            // assertion fails with "the game did not get there".
            long deadline = System.currentTimeMillis() + 120_000;
            while (!closed.get() && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                // create() has run, so Gdx.app is this window's.
                if (game.mainScreen != null) {
                    // Several checks can be queued before exit takes effect, so the reached and
                    // failure guards stop the predicate from running again after it held or threw.
                    Gdx.app.postRunnable(() -> {
                        try {
                            if (!reached.get() && failure.get() == null && until.test(game)) {
                                reached.set(true);
                            }
                        } catch (Throwable e) {
                            // compareAndSet keeps only the first failure; any later one is
                            // dropped.
                            failure.compareAndSet(null, e);
                        }
                        if (reached.get() || failure.get() != null) {
                            Gdx.app.exit();
                        }
                    });
                }
                if (reached.get() || failure.get() != null) {
                    return;
                }
            }
            // Timed out with the window still open: ask it to exit without running another check.
            if (!closed.get()) {
                Gdx.app.postRunnable(() -> Gdx.app.exit());
            }
        });
        // A daemon, so a watcher still sleeping never keeps the JVM alive after the tests.
        watcher.setDaemon(true);
        watcher.start();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        // 450 by 800 pixels; tapMine's x of 225 is the middle of this width, and its y range of
        // 300 to 700 lies inside this height.
        config.setWindowedMode(450, 800);
        config.disableAudio(true);
        // Absolute paths into prefsDir, so the files written by store and read by prefs are the
        // ones the game uses.
        config.setPreferencesConfig(prefsDir.getPath(), FileType.Absolute);
        try {
            // Blocks until the window closes; the render loop, and with it every posted check,
            // runs on this thread.
            new Lwjgl3Application(game, config);
        } finally {
            // Set in finally, so the watcher stops even when the application throws.
            closed.set(true);
        }
        // Errors, assertion failures among them, are rethrown as they are; any other throwable is
        // wrapped in an AssertionError.
        if (failure.get() instanceof Error) {
            throw (Error) failure.get();
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        assertTrue("the game did not get there", reached.get());
    }

    /** The first child of the group of the given type, or null. */
    public static <T> T child(Group group, Class<T> type) {
        // Children are searched in the group's order, which is also its drawing order.
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
        }
        return null;
    }

    /**
     * A finger going down or up at x, y of the actor's own, through the input processor the game
     * installed, at that point of the screen: what is hit there gets it.
     */
    public static void touch(Actor actor, float x, float y, InputEvent.Type type) {
        // The point goes from the actor's local coordinates to the stage, then to screen pixels
        // with y growing downward, which is what the input processor expects.
        Vector2 at = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        InputProcessor input = Gdx.input.getInputProcessor();
        if (type == InputEvent.Type.touchDown) {
            // Always pointer 0 and the left button.
            input.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        } else {
            input.touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        }
    }

    /** A finger's tap at x, y of the actor's own: touch down and up. */
    public static void tap(Actor actor, float x, float y) {
        touch(actor, x, y, InputEvent.Type.touchDown);
        touch(actor, x, y, InputEvent.Type.touchUp);
    }

    /** A finger's tap at the actor's middle. */
    public static void tap(Actor actor) {
        tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** A finger's tap on the bare mine: the first point down the middle of the screen where nothing listens. */
    public static void tapMine() {
        GameScreen screen = RiftGame.getInstance().gameScreen;
        // Tries x 225 and y from 300 to 690 in steps of 10; it taps the first point where neither
        // the UI stage nor the game stage hits an actor that has listeners, on itself or on any
        // group holding it.
        for (int y = 300; y < 700; y += 10) {
            if (!listened(screen.uiStage, 225, y) && !listened(screen.gameStage, 225, y)) {
                Gdx.input.getInputProcessor().touchDown(225, y, 0, Input.Buttons.LEFT);
                Gdx.input.getInputProcessor().touchUp(225, y, 0, Input.Buttons.LEFT);
                return;
            }
        }
        throw new AssertionError("no bare mine to tap");
    }

    /** Four taps on the bare mine, as quick as the energy meter counts a speed-up. */
    public static void tapQuickly() {
        // All four taps happen within one check, so they all fall in the same frame.
        for (int i = 0; i < 4; i++) {
            tapMine();
        }
    }

    private static boolean listened(Stage stage, int x, int y) {
        Vector2 at = stage.screenToStageCoordinates(new Vector2(x, y));
        // Walks up from the hit actor through its parents, since an event reaching an actor also
        // bubbles to the groups that hold it.
        for (Actor a = stage.hit(at.x, at.y, true); a != null; a = a.getParent()) {
            if (a.getListeners().size > 0) {
                return true;
            }
        }
        return false;
    }

    /** Whether a finger at the actor's middle would reach it: on the screen, with nothing over it. */
    public static boolean reachable(Actor actor) {
        // The actor's middle must lie inside the stage, and the stage's hit there must return the
        // actor or one of its descendants.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        Actor hit = actor.getStage().hit(at.x, at.y, true);
        return at.x >= 0 && at.y >= 0 && at.x < actor.getStage().getWidth() && at.y < actor.getStage().getHeight()
                && hit != null && hit.isDescendantOf(actor);
    }

    /** Whether the actor shows and has come to rest: neither it nor any group holding it still moves. */
    public static boolean still(Actor actor) {
        // Walks up to the root: a hidden or still-moving group makes the actor count as not still.
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (a.hasActions() || !a.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /** A finger's tap on the character's figure: the first point of the stage, on an 8-unit grid, inside what hits it. */
    public static void tapFigure(Actor character) {
        // Scans the stage bottom-up on an 8-unit grid. A point counts only when it and its four
        // neighbours 8 units away all hit the character itself, so the tap lands inside the figure
        // and not on its edge.
        for (int y = 0; y < character.getStage().getHeight(); y += 8) {
            for (int x = 0; x < character.getStage().getWidth(); x += 8) {
                if (hits(character, x, y) && hits(character, x - 8, y) && hits(character, x + 8, y) && hits(character, x, y - 8) && hits(character, x, y + 8)) {
                    Vector2 at = character.stageToLocalCoordinates(new Vector2(x, y));
                    tap(character, at.x, at.y);
                    return;
                }
            }
        }
        throw new AssertionError("the character is nowhere on the screen");
    }

    private static boolean hits(Actor actor, float x, float y) {
        Vector2 at = actor.stageToLocalCoordinates(new Vector2(x, y));
        // True only when the actor itself is hit, not one of its children.
        return actor.hit(at.x, at.y, true) == actor;
    }

    /** A save in play on the given level and card, with its money. */
    public static Properties save(int level, int card, int money) {
        Properties save = new Properties();
        // Values are written as strings, the form the property file holds.
        save.setProperty("checkpoint", "" + level);
        save.setProperty("last_cutscene", "" + card);
        save.setProperty("current_money", "" + money);
        return save;
    }

    /** A preference file as the desktop backend stores it. */
    public Properties prefs(String name) throws IOException {
        Properties prefs = new Properties();
        try (InputStream in = new FileInputStream(new File(prefsDir, name))) {
            // loadFromXML reads the format that storeToXML writes in store.
            prefs.loadFromXML(in);
        }
        return prefs;
    }

    /** Writes a preference file before the game starts. */
    public void store(String name, Properties prefs) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(prefsDir, name))) {
            prefs.storeToXML(out, null);
        }
    }
}
