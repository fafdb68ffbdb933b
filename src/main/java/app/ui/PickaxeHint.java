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
 * Pickaxe shop with a pulsing finger, tied to gameScreen.pickaxeHintActive instead of a progress
 * value.
 */
public final class PickaxeHint
    extends PickaxeShop
{
    Image finger = new Image( AssetLoader.manager.get( "images/ui/finger.png", Texture.class ) );

    public PickaxeHint()
    {
        super();
        // Positioned from panel.getY(), so super() must already have laid out the panel.
        finger.setPosition( GameConfig.getBaseWidth() - 380f * GameConfig.getScale(), panel.getY() - 150f * GameConfig.getScale() );
        finger.addAction( Actions.forever( Actions.sequence( Actions.scaleTo( 0.7f, 0.7f, 0.4f ), Actions.scaleTo( 0.9f, 0.9f, 0.4f ) ) ) );
        finger.setTouchable( Touchable.disabled );
        addActor( finger );
    }

    public final void act( float dt )
    {
        super.act( dt );
        if ( RiftGame.getInstance().gameScreen.pickaxeHintActive )
        {
            finger.setVisible( false );
        }
        // Runs on every frame, after the inherited act.
        timer.cancel();
    }

    public final void hide()
    {
        if ( RiftGame.getInstance().gameScreen != null && RiftGame.getInstance().gameScreen.pickaxeHintActive )
        {
            RiftGame.getInstance().gameScreen.tutorial.pending = true;
        }
        // Same slide as BackpackHint: down by 7/8 of the base height plus 40*scale over 0.7 s.
        addAction( Actions.sequence( Actions.moveBy( 0f, -GameConfig.getBaseHeight() + GameConfig.getBaseHeight() / 8f - 40f * GameConfig.getScale(), 0.7f, Interpolation.linear ), Actions.run( new Runnable()
        {
            public void run()
            {
                setVisible( false );
                if ( RiftGame.getInstance().gameScreen.pickaxeHintActive )
                {
                    // The pickaxe hint is shown again only while the counter is at 0 and its stage
                    // is 2 or lower.
                    if ( RiftGame.getInstance().gameScreen.counter.getCount() == 0 && RiftGame.getInstance().gameScreen.counter.getStage() <= 2 )
                    {
                        RiftGame.getInstance().gameScreen.showPickaxeHint();
                    }
                    RiftGame.getInstance().gameScreen.hud.showSlots();
                    // Removed before the pickaxe help dialog is added to the HUD.
                    remove();
                    finger.clearActions();
                    itemGroup.invalidate();

                    itemGroup.clear();
                    final InfoDialog dialog = new InfoDialog( UiFactory.localize("helpPickaxe"), AssetLoader.manager.get( "images/ui/Pickaxe.png", Texture.class ), MenuItem.pickaxe );

                    RiftGame.getInstance().gameScreen.hud.addActor( dialog );
                }
                else
                {
                    RiftGame.getInstance().gameScreen.hud.ribbon.hide();
                }
            }
        } ) ) );
    }
}
