/*
 * Abstract scene group for one screen section. Subclasses supply animate, setState and tick, and
 * setScreen stores the ScrollTarget they can call back.
 */
package game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class BaseScreenGroup extends Group {

	protected Image secondImage, firstImage, thirdImage;
	public boolean active = false;
	public abstract void animate(float delta);
	public abstract void setState(int state);
	public abstract void tick(float delta);

	protected ScrollTarget screen;

	public final void setScreen(ScrollTarget screen) {
		this.screen = screen;
	}
}
