/*
 * Builds a modal message popup over a 70%-opaque full-screen backdrop. It holds a rounded white
 * panel sized from its contents, a centred title, a close button on the panel's top-right corner
 * and, in two of the three forms, pictures above an OK button. Each constructor creates the
 * texture list, adds the backdrop, title and close button, then sizes the panel from the packed
 * heights and places everything relative to it. OK and the close button both hide the group and
 * call dispose, which frees the textures built here and detaches the popup.
 */
package app.ui;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.Fonts;
import app.core.FontType;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

public final class InfoPopup
extends Group
implements Disposable
{
    /**
     * Holds only the textures generated here (backdrop and panel); textures passed in or taken
     * from the asset manager are never added, so dispose leaves them alone. Null once disposed.
     */
    ArrayList<Texture> textures;
    protected Image panel;
    private Image backdrop;
    protected Label title;
    private ToggleImage closeButton;

    /**
     * Two pictures meet at the screen centre, with a fixed 10-pixel gap on the left picture's side
     * and a 10*scale gap on the right's. The panel is base width minus 100*scale wide, e.g. 620 at
     * width 720 and scale 1.
     */
    public InfoPopup( Texture pictureLeft, Texture pictureRight, String text ) {
        // Must exist before addBackdrop, which appends its texture to this list.
        textures = new ArrayList<Texture>();
        addBackdrop();
        addTitle( text );
        addCloseButton();
        pictureLeft.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
        pictureRight.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
        Image leftImage = new Image( pictureLeft );
        Image rightImage = new Image( pictureRight );
        TextButton okButton = UiFactory.createButton(UiFactory.localize("ok") );
        // A centred origin makes any scale or rotation on the button pivot around its middle.
        okButton.setOrigin( okButton.getWidth() / 2.0f , okButton.getHeight() / 2.0f );
        okButton.addListener( new ChangeListener()
        {
            @Override
            public final void changed( ChangeListener.ChangeEvent event, Actor actor )
            {
                SoundEffects.playClickOpen();
                setVisible( false );
                dispose();
            }
        } );
        // Height is title + left picture + button + 100*scale of margins: 40 under the button, 20
        // between button and picture, 40 above the title. So the picture's top lands exactly on
        // the title's bottom. Only the left picture's height is counted.
        Pixmap pixmap = UiFactory.createRoundedPixmap( (int)GameConfig.getBaseWidth() - (int)( 100f * GameConfig.getScale() ), (int) title.getHeight() + (int)( 100f * GameConfig.getScale() ) + (int) leftImage.getHeight() + (int) okButton.getHeight(), 10, Color.WHITE );
        Texture pixmapTexture = new Texture( pixmap, Pixmap.Format.RGBA8888, false );
        textures.add( pixmapTexture );
        panel = new Image( pixmapTexture );
        // The pixmap is no longer needed once uploaded; the texture lives on in the list until
        // dispose.
        pixmap.dispose();
        // Centred horizontally and dropped 20*scale below the vertical centre.
        panel.setPosition( (int) GameConfig.getBaseWidth() / 2 - panel.getWidth() / 2.0f, GameConfig.getBaseHeight() / 2.0f - panel.getHeight() / 2.0f - GameConfig.getScale() * 20f );
        addActor( panel );
        // Swallows touches so they don't reach actors behind the popup
        addListener( new InputListener()
        {
            public final boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
            {
                return true;
            }

            public final void touchUp( InputEvent event, float x, float y, int pointer, int button )
            {
                super.touchUp( event, x, y, pointer, button );
            }
        } );
        title.setPosition( GameConfig.getBaseWidth() / 2.0f - title.getWidth() / 2.0f, panel.getY() + panel.getHeight() - title.getHeight() - GameConfig.getScale() * 40f );
        // Offsetting by two thirds of the button's size leaves one third of it hanging past the
        // panel's top and right edges.
        closeButton.setPosition( panel.getX() + panel.getWidth() - closeButton.getWidth() * 2.0f / 3.0f, panel.getY() + panel.getHeight() - closeButton.getHeight() * 2.0f / 3.0f );
        okButton.setPosition( GameConfig.getBaseWidth() / 2.0f - okButton.getWidth() / 2.0f, panel.getY() + GameConfig.getScale() * 40f );
        leftImage.setPosition( GameConfig.getBaseWidth() / 2.0f - leftImage.getWidth() - 10.0f, okButton.getY() + okButton.getHeight() + GameConfig.getScale() * 20f );
        rightImage.setPosition( GameConfig.getBaseWidth() / 2.0f + GameConfig.getScale() * 10f, okButton.getY() + okButton.getHeight() + GameConfig.getScale() * 20f );
        addActor( leftImage );
        addActor( rightImage );
        addActor( okButton );
        addActor( title );
        addActor( closeButton );
    }

    /**
     * Single-picture form. The panel is three quarters of the base width plus 50*scale, placed at
     * width/8 minus 25*scale, which centres it: at width 720 and scale 1 it is 590 wide from x 65
     * to 655, midpoint 360.
     */
    public InfoPopup( Texture texture, String text )
    {
        textures = new ArrayList<Texture>();
        addBackdrop();
        addTitle( text );
        addCloseButton();
        texture.setFilter( Texture.TextureFilter.Linear, Texture.TextureFilter.Linear );
        Image image = new Image( texture );
        TextButton okButton = UiFactory.createButton(UiFactory.localize("ok") );
        okButton.setOrigin( okButton.getWidth() / 2.0f , okButton.getHeight() / 2.0f );
        // The width is cast before *3/4, so the quarter is taken in integer arithmetic and
        // truncated. The corner radius scales here, unlike the fixed 10 of the other two forms.
        // The margins match the two-picture form, so the picture's top meets the title's bottom.
        Pixmap pixmap = UiFactory.createRoundedPixmap( (int)GameConfig.getBaseWidth() * 3 / 4 + (int)( 50f * GameConfig.getScale() ), (int) title.getHeight() + (int)( 100f * GameConfig.getScale() ) + (int) image.getHeight() + (int) okButton.getHeight() , (int)(10 * GameConfig.getScale() ), Color.WHITE );
        Texture pixmapTexture = new Texture( pixmap, Pixmap.Format.RGBA8888, false );
        textures.add( pixmapTexture );
        panel = new Image( pixmapTexture );
        pixmap.dispose();
        panel.setPosition( (int) GameConfig.getBaseWidth() / 8 - 25f * GameConfig.getScale(), GameConfig.getBaseHeight() / 2.0f - panel.getHeight() / 2.0f - GameConfig.getScale() * 20f );
        addActor( panel );
        // touchDown returning true claims the touch for this group, so it goes no further to
        // actors underneath.
        addListener( new InputListener()
        {
            public final boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
            {
                return true;
            }

            public final void touchUp( InputEvent event, float x, float y, int pointer, int button )
            {
                super.touchUp( event, x, y, pointer, button );
            }
        } );
        title.setPosition( GameConfig.getBaseWidth() / 2.0f - title.getWidth() / 2.0f, panel.getY() + panel.getHeight() - title.getHeight() - GameConfig.getScale() * 40f );
        closeButton.setPosition( panel.getX() + panel.getWidth() - closeButton.getWidth() * 2.0f / 3.0f, panel.getY() + panel.getHeight() - closeButton.getHeight() * 2.0f / 3.0f );
        okButton.setPosition( GameConfig.getBaseWidth() / 2.0f - okButton.getWidth() / 2.0f, panel.getY() + GameConfig.getScale() * 40f );
        okButton.addListener( new ChangeListener()
        {
            @Override
            public final void changed( ChangeListener.ChangeEvent event, Actor actor )
            {
                SoundEffects.playClickOpen();
                setVisible( false );
                dispose();
            }
        } );
        // Centred horizontally, 20*scale above the OK button.
        image.setPosition( GameConfig.getBaseWidth() / 2.0f - image.getWidth() / 2.0f, okButton.getY() + okButton.getHeight() + GameConfig.getScale() * 20f );
        addActor( image );
        addActor( okButton );
        addActor( title );
        addActor( closeButton );
    }

    /**
     * Text-only form with no OK button, so closing goes through the close button. The panel is
     * just the title height plus 100*scale tall.
     */
    public InfoPopup( String text )
    {
        textures = new ArrayList<Texture>();
        addBackdrop();
        addTitle( text );
        addCloseButton();
        Pixmap pixmap = UiFactory.createRoundedPixmap( (int)GameConfig.getBaseWidth() * 3 / 4 + (int)( 50f * GameConfig.getScale() ), (int) title.getHeight() + (int)( 100f * GameConfig.getScale() ), 10, Color.WHITE);
        Texture pixmapTexture = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
        textures.add(pixmapTexture);
        panel = new Image(pixmapTexture);
        pixmap.dispose();
        panel.setPosition((int) GameConfig.getBaseWidth() / 8 - 25f * GameConfig.getScale(), GameConfig.getBaseHeight() / 2.0f - panel.getHeight() / 2.0f - 20f * GameConfig.getScale());
        addActor(panel);
        addListener(new InputListener() {
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Puts the title's bottom 80*scale above the panel's bottom, which leaves 20*scale between
        // the title's top and the panel's top.
        title.setPosition(GameConfig.getBaseWidth() / 2.0f - title.getWidth() / 2.0f, panel.getY() + 80f * GameConfig.getScale());
        closeButton.setPosition(panel.getX() + panel.getWidth() - closeButton.getWidth() * 2.0f / 3.0f, panel.getY() + panel.getHeight() - closeButton.getHeight() * 2.0f / 3.0f);
        addActor(title);
        addActor(closeButton);
    }

    /**
     * Fills the whole base area with black at 0.7 alpha. Being added first, it draws beneath the
     * rest of the group, and as a touchable image it catches touches anywhere so the group's
     * listener sees them.
     */
    private void addBackdrop()
    {
        Pixmap pixmap = new Pixmap( (int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight(), Pixmap.Format.RGBA8888 );
        pixmap.setColor( new Color( 0.0f, 0.0f, 0.0f, 0.7f ) );
        pixmap.fillRectangle( 0, 0, (int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight() );
        Texture pixmapTexture = new Texture( pixmap, Pixmap.Format.RGBA8888, false );
        textures.add( pixmapTexture );
        backdrop = new Image( pixmapTexture );
        backdrop.setPosition(0.0f, 0.0f);
        pixmap.dispose();
        addActor( backdrop );
    }

    private void addTitle( String text )
    {
        Label.LabelStyle titleStyle = new Label.LabelStyle( Fonts.getFont( FontType.regular), new Color( 0.25f, 0.17f, 0.28f, 1.0f ) );
        title = new Label( text, titleStyle );
        title.setFontScale( 0.8f * GameConfig.getScale() );
        title.setAlignment(Align.center);
        // pack sizes the label to its scaled text; the constructors read its width and height for
        // layout, so this must run before the panel is sized.
        title.pack();
    }

    private void addCloseButton()
    {
        closeButton = new ToggleImage( AssetLoader.manager.get( "images/ui/button_close_1.png", Texture.class ), AssetLoader.manager.get( "images/ui/button_close_2.png", Texture.class ) );
        // A tap plays the click sound, hides and disposes, exactly like the OK button.
        closeButton.addTapAction( new RunnableAction()
        {
            public final void run()
            {
                SoundEffects.playClickOpen();
                setVisible( false );
                dispose();
            }
        } );
    }

    /**
     * Each created texture is disposed once and the list is nulled. A repeated call therefore
     * skips disposal and only calls remove(), which does nothing when the popup has no parent.
     */
    public final void dispose()
    {
        if ( textures != null )
        {
            for ( Texture texture : textures )
            {
                texture.dispose();
            }
            textures.clear();
            textures = null;
        }
        remove();
    }
}
