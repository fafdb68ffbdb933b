/*
 * Base for disposable stage actors that subclasses can reset, pause and resume.
 */
package app.goblin;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public abstract class AnimatedActor extends Actor implements Disposable {
    public abstract void reset();

    public abstract void pause();

    public abstract void resume();
}
