/*
 * A finger image that loops between 70 and 90 percent of its size, taking 0.4 seconds each way. It
 * ignores touches, so taps reach the gems underneath it.
 */
package app.gems;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.AssetLoader;

/**
 * The finger under the first front gem row in the gold tutorial, pulsing like the other hints'
 * fingers. Taps pass through it to the gems.
 */
public final class TutorialHand extends Image {

    public TutorialHand() {
        super(AssetLoader.manager.get("images/ui/finger.png", Texture.class));
        setTouchable(Touchable.disabled);
        // forever repeats the two-step sequence until the action is removed.
        addAction(Actions.forever(Actions.sequence(Actions.scaleTo(0.7f, 0.7f, 0.4f), Actions.scaleTo(0.9f, 0.9f, 0.4f))));
    }
}
