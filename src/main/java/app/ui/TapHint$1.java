package app.ui;

import app.core.Fonts;
import app.core.FontType;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;

/**
 * Timer task that switches TapHint to the "scroll" prompt and makes it visible.
 */
final class TapHint$1
    extends Timer.Task
{
    final TapHint tapHint;

    TapHint$1( TapHint tapHint )
    {
        super();
        this.tapHint = tapHint;
    }

    public final void run()
    {
        // After this the label no longer reads "click", so tap() only dismisses through the
        // counter branch.
        tapHint.hintLabel = new Label( UiFactory.localize("scroll"), new Label.LabelStyle( Fonts.getFont( FontType.bold), Color.WHITE ) );
        tapHint.hintLabel.setPosition( GameConfig.getBaseWidth() / 2.0f - tapHint.hintLabel.getWidth() / 2.0f, 50f * GameConfig.getScale() );
        tapHint.hintLabel.setFontScale( GameConfig.getScale() );
        tapHint.hintLabel.pack();
        tapHint.addActor( tapHint.hintLabel );
        tapHint.fingerImage.clearActions();
        tapHint.fingerImage.setPosition( GameConfig.getBaseWidth() / 2.0f - tapHint.fingerImage.getWidth() / 2.0f, 150f * GameConfig.getScale() );
        // The finger moves up 100*scale over 0.8 s. The second moveBy has no duration, so it snaps
        // back instantly, then repeats.
        tapHint.fingerImage.addAction( Actions.forever( Actions.sequence( Actions.moveBy( 0f, 100f * GameConfig.getScale(), 0.8f ), Actions.moveBy( 0f, -100f * GameConfig.getScale() ) ) ) );
        tapHint.addActor( tapHint.fingerImage );
        tapHint.setVisible( true );

    }
}
