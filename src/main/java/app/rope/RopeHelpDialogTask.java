/*
 * Adds a help dialog to the HUD when run, showing the localized helpSpeedUp text and image with
 * the speed_up menu item.
 */
package app.rope;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Timer;

import app.core.AssetLoader;
import app.core.UiFactory;
import app.ui.InfoDialog;
import app.ui.MenuItem;
import calbebex.rift.RiftGame;

final class RopeHelpDialogTask extends Timer.Task {
	final RopeActor rope;

	RopeHelpDialogTask( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void run() {
		String message = UiFactory.localize( "helpSpeedUp");
		// The texture must already be loaded in AssetLoader.manager, or get throws.
		Texture image = AssetLoader.manager.get( "images/ui/dialogues/help_speed_up.png", Texture.class);

		InfoDialog dialog = new InfoDialog( message, image, MenuItem.speed_up);
	    RiftGame.getInstance().gameScreen.hud.addActor( dialog);
	}
    }
