/*
 * Extends the pickaxe shop with a pulsing pointer that disappears once the first gold purchase is
 * flagged. Hiding slides the panel down, then branches on that same flag. With it set, the panel
 * tears itself down, shows the money HUD, possibly the pickaxe hint bubble, and opens an info
 * dialog. Without it, the panel stays in place and the menu bar points at the pickaxe again.
 */
package app.ui;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import calbebex.rift.RiftGame;

/**
 * Pickaxe shop with a pulsing finger, tied to gameScreen.firstGoldBought instead of a progress
 * value.
 */
public final class PickaxeHint
    extends PickaxeShop
{
    Image finger = new Image( AssetLoader.manager.get( "images/ui/finger.png", Texture.class ) );

    public PickaxeHint()
    {
        super();
        // Positioned from the header icon's y, so super() must already have laid out the panel;
        // 150*scale below it lies the first row.
        finger.setPosition( GameConfig.getBaseWidth() - 380f * GameConfig.getScale(), icon.getY() - 150f * GameConfig.getScale() );
        // Pulses between 0.7 and 0.9 scale, 0.4 s each way, for 0.8 s per cycle, until
        // clearActions stops it during teardown.
        finger.addAction( Actions.forever( Actions.sequence( Actions.scaleTo( 0.7f, 0.7f, 0.4f ), Actions.scaleTo( 0.9f, 0.9f, 0.4f ) ) ) );
        finger.setTouchable( Touchable.disabled );
        addActor( finger );
    }

    public final void act( float dt )
    {
        super.act( dt );
        if ( RiftGame.getInstance().gameScreen.firstGoldBought )
        {
            finger.setVisible( false );
        }
    }

    public final void hide()
    {
        // Ignores calls while hidden or mid-slide, so repeated hide calls don't stack moves.
        if ( !isVisible() || hasActions() )
        {
            return;
        }
        // Moves down by base height minus an eighth of it plus 40*scale: at height 1920 and scale
        // 1.5, -1920 + 240 - 60 = -1740.
        addAction( Actions.sequence( Actions.moveBy( 0f, -GameConfig.getBaseHeight() + GameConfig.getBaseHeight() / 8f - 40f * GameConfig.getScale(), 0.7f, Interpolation.linear ), Actions.run( new Runnable()
        {
            public void run()
            {
                setVisible( false );
                if ( RiftGame.getInstance().gameScreen.firstGoldBought )
                {
                    // The pickaxe hint bubble shows only on level 0 up to its second card.
                    if ( RiftGame.getInstance().gameScreen.levelSelector.getLevel() == 0 && RiftGame.getInstance().gameScreen.levelSelector.getScenarioNumber() <= 2 )
                    {
                        RiftGame.getInstance().gameScreen.showPickaxeHint();
                    }
                    RiftGame.getInstance().gameScreen.hud.showMoneyHud();
                    // Teardown: the panel leaves its parent, its finger animation stops and its
                    // item rows are dropped.
                    remove();
                    finger.clearActions();
                    itemGroup.invalidate();

                    itemGroup.clear();
                    // The dialog goes on the HUD, so it outlives this removed panel.
                    final InfoDialog dialog = new InfoDialog( UiFactory.localize("helpPickaxe"), AssetLoader.manager.get( "images/ui/Pickaxe.png", Texture.class ), MenuItem.pickaxe );

                    RiftGame.getInstance().gameScreen.hud.addActor( dialog );
                }
                else
                {
                    // The panel is hidden but not removed, so it can be shown again.
                    RiftGame.getInstance().gameScreen.hud.menuBar.showFingerOnPickaxe();
                }
            }
        } ) ) );
    }
}
