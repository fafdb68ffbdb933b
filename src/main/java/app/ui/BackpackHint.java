package app.ui;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import calbebex.rift.RiftGame;

/**
 * Backpack panel with a pulsing finger, tied to the tutorial step where gameScreen.moneyPerSecond is
 * exactly 0.5f.
 */
public final class BackpackHint
    extends Backpack
{
    Image finger = new Image( AssetLoader.manager.get( "images/ui/finger.png", Texture.class ) );

    public BackpackHint()
    {
        super();
        // Positioned from the header icon's y, so super() must already have laid out the panel;
        // 150*scale below it lies the first row.
        finger.setPosition( GameConfig.getBaseWidth() - 380f * GameConfig.getScale(), icon.getY() - 150f * GameConfig.getScale() );
        // Pulses between scale 0.7 and 0.9, 0.4 s each way, until clearActions.
        finger.addAction( Actions.forever( Actions.sequence( Actions.scaleTo( 0.7f, 0.7f, 0.4f ), Actions.scaleTo( 0.9f, 0.9f, 0.4f ) ) ) );
        // Not touchable, so taps reach the panel items under the finger.
        finger.setTouchable( Touchable.disabled );
        addActor( finger );
    }

    public final void act( float dt )
    {
        super.act( dt );
        if ( RiftGame.getInstance().gameScreen.moneyPerSecond == 0.5f )
        {
            finger.setVisible( false );
        }
    }

    public final void hide()
    {
        // Slides down by 7/8 of the base height plus 40*scale over 0.7 s. At height 1280 and scale
        // 1, that is -1160. Only a panel at rest slides, as in ShopPanel.
        if ( !isVisible() || hasActions() )
        {
            return;
        }
        addAction( Actions.sequence( Actions.moveBy( 0f, -GameConfig.getBaseHeight() + GameConfig.getBaseHeight() / 8f - 40f * GameConfig.getScale(), 0.7f, Interpolation.linear ), Actions.run( new Runnable()
        {
            public void run()
            {
                setVisible( false );
                if ( RiftGame.getInstance().gameScreen.moneyPerSecond == 0.5f )
                {
                    RiftGame.getInstance().gameScreen.showEnergyBubble();
                    GameHud hud = RiftGame.getInstance().gameScreen.hud;
                    hud.menuBar.showMainButtons();
                    hud.energyMeter.setVisible( true );
                    Preferences prefs = Gdx.app.getPreferences( GameConfig.prefsName );
                    // A missing key reads as 0, so on a fresh save the menu bar is highlighted.
                    if ( prefs.getInteger( GameConfig.checkpointKey ) == 0 && prefs.getInteger( GameConfig.lastCutsceneKey ) < 3 )
                    {
                        RiftGame.getInstance().gameScreen.hud.menuBar.showBackpackAlert();
                    }
                    // Removed from the stage before the follow-up dialog is added to the HUD.
                    remove();
                    finger.clearActions();
                    itemGroup.invalidate();
                    itemGroup.clear();

                    final InfoDialog dialog = new InfoDialog( UiFactory.localize("helpBackpack"), AssetLoader.manager.get( "images/ui/backpack.png", Texture.class ), MenuItem.backpack );
                    RiftGame.getInstance().gameScreen.hud.addActor( dialog );
                }
                else
                {
                    RiftGame.getInstance().gameScreen.hud.menuBar.showFingerOnPickaxe();
                }
            }
        } ) ) );
    }
}
