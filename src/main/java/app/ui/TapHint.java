/*
 * Shows on-screen tap and scroll prompts and acts as a gesture listener that resumes the game when
 * the player taps. Taps are judged by the current level, the group's visibility, whether the label
 * reads the localized "click" text, and a first-tap flag. The timed task swaps in a "scroll" label
 * and a bobbing finger, then makes the group visible. getState reports which prompt is up by the
 * same label test. Every gesture callback returns false, so no gesture is consumed here.
 */
package app.ui;

import app.core.AssetLoader;
import app.core.Fonts;
import app.core.FontType;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

public final class TapHint
    extends Group
    implements GestureDetector.GestureListener
{
    Image fingerImage;
    Label hintLabel;
    /**
     * Set by the first qualifying tap at level 0; never reset in this class.
     */
    boolean firstTapDone;

    public TapHint()
    {
        super();
        firstTapDone = false;
        hintLabel = new Label( UiFactory.localize("click"), new Label.LabelStyle( Fonts.getFont( FontType.bold), Color.WHITE ) );
        hintLabel.setFontScale( GameConfig.getScale() );
        hintLabel.pack();
        // Puts the label centred horizontally at 180*scale from the bottom.
        hintLabel.setPosition( GameConfig.getBaseWidth() / 2.0f - hintLabel.getWidth() / 2.0f, 180f * GameConfig.getScale() );
        fingerImage = new Image( AssetLoader.manager.get( "images/ui/finger.png", Texture.class ) );
        // A centred origin makes scale or rotation pivot on the finger's middle.
        fingerImage.setOrigin( fingerImage.getWidth() / 2.0f, fingerImage.getHeight() / 2.0f );
        addActor( hintLabel );
        addActor( fingerImage );
        // Starts hidden; ScrollPromptTask makes it visible.
        setVisible( false );
    }

    public final void hide()
    {
        fingerImage.clearActions();
        setVisible( false );
    }

    public final boolean touchDown( float x, float y, int pointer, int button )
    {
        return false;
    }

    /**
     * Past level 0, any tap dismisses and resumes. Otherwise taps only count while the label still
     * reads "click" and the level selector is hidden.
     */
    public final boolean tap( float x, float y, int count, int button )
    {
        // Above level 0, any tap hides the hint and resumes the game, even when the hint is not
        // showing.
        if ( RiftGame.getInstance().gameScreen.levelSelector.getLevel() > 0 )
        {
            hide();
            RiftGame.getInstance().gameScreen.resumeGame();
        }
        else if ( isVisible() && hintLabel.textEquals( UiFactory.localize("click") ) && !RiftGame.getInstance().gameScreen.levelSelector.isVisible() )
        {
            // The first tap only arms the hint; the second one dismisses it
            if ( !firstTapDone )
            {
                firstTapDone = true;
            }
            else
            {
                hide();
                RiftGame.getInstance().gameScreen.resumeGame();
            }
        }
        // Returning false leaves the tap unconsumed, so other listeners still receive it.
        return false;
    }

    public final boolean longPress( float x, float y )
    {
        return false;
    }

    public final boolean fling( float velocityX, float velocityY, int button )
    {
        return false;
    }

    public final boolean pan( float x, float y, float deltaX, float deltaY )
    {
        return false;
    }

    public final boolean panStop( float x, float y, int pointer, int button )
    {
        return false;
    }

    public final boolean zoom( float originalDistance, float currentDistance )
    {
        return false;
    }

    public final boolean pinch( Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer )
    {
        return false;
    }

    public final void pinchStop()
    {
    }

    /**
     * 0 while hidden, 1 while the "click" prompt shows, 2 while the "scroll" prompt of ScrollPromptTask
     * shows.
     */
    public final int getState()
    {
        if ( !isVisible() )
        {
            return 0;
        }
        // A visible hint is state 1 while its label matches the localized "click" text and state 2
        // otherwise.
        return hintLabel.textEquals( UiFactory.localize("click") ) ? 1 : 2;
    }

    static final class ScrollPromptTask
        extends Timer.Task
    {
        final TapHint tapHint;

        ScrollPromptTask( TapHint tapHint )
        {
            super();
            // Keeps the hint it will rebuild when the timer fires.
            this.tapHint = tapHint;
        }

        public final void run()
        {
            // After this the label no longer reads "click", so tap() only dismisses through the
            // level branch.
            tapHint.hintLabel = new Label( UiFactory.localize("scroll"), new Label.LabelStyle( Fonts.getFont( FontType.bold), Color.WHITE ) );
            tapHint.hintLabel.setFontScale( GameConfig.getScale() );
            tapHint.hintLabel.pack();
            tapHint.hintLabel.setPosition( GameConfig.getBaseWidth() / 2.0f - tapHint.hintLabel.getWidth() / 2.0f, 50f * GameConfig.getScale() );
            tapHint.addActor( tapHint.hintLabel );
            tapHint.fingerImage.clearActions();
            tapHint.fingerImage.setPosition( GameConfig.getBaseWidth() / 2.0f - tapHint.fingerImage.getWidth() / 2.0f, 150f * GameConfig.getScale() );
            // Each cycle glides up 100*scale over 0.8 s, then jumps straight back down, since the
            // second move has no duration.
            tapHint.fingerImage.addAction( Actions.forever( Actions.sequence( Actions.moveBy( 0f, 100f * GameConfig.getScale(), 0.8f ), Actions.moveBy( 0f, -100f * GameConfig.getScale() ) ) ) );
            // Re-adding the finger moves it to the end of the child list, so it draws above the
            // new label.
            tapHint.addActor( tapHint.fingerImage );
            tapHint.setVisible( true );

        }
    }
}
