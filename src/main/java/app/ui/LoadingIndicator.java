/*
 * Shows a localized loading label followed by three dots that appear one per second and then
 * clear, repeating every four seconds. The instance timer fires each cycle, and each cycle
 * schedules its later steps on the shared static Timer. dispose stops the instance timer, removes
 * the children and detaches the group.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;

/**
 * Simple loading indicator with three dots that appear in turn
 */
public final class LoadingIndicator extends Group implements Disposable {
	float textScale = 0.65f * GameConfig.getScale();

	Label loadingLabel;
	Label firstDot;
	Label secondDot;
	Label thirdDot;

	private Timer timer;
	private Task dotTask;

	public LoadingIndicator() {
		textScale = 0.65f * GameConfig.getScale();
		LabelStyle textStyle = new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE);

		loadingLabel = new Label(UiFactory.localize("loading"), textStyle);
		loadingLabel.setFontScale(textScale);
		loadingLabel.pack();

		firstDot = new Label(".", textStyle);
		firstDot.setFontScale(textScale);
		firstDot.pack();
		// Each dot sits 5 * scale after the right edge of the previous label, on loadingLabel's y.
		firstDot.setPosition(loadingLabel.getX() + loadingLabel.getWidth() + (5 * GameConfig.getScale()), loadingLabel.getY());

		secondDot = new Label(".", textStyle);
		secondDot.setFontScale(textScale);
		secondDot.pack();
		secondDot.setPosition(firstDot.getX() + (5 * GameConfig.getScale()) + firstDot.getWidth(), loadingLabel.getY());

		thirdDot = new Label(".", textStyle);
		thirdDot.setFontScale(textScale);
		thirdDot.pack();
		thirdDot.setPosition(secondDot.getX() + (5 * GameConfig.getScale()) + secondDot.getWidth(), loadingLabel.getY());

		addActor(loadingLabel);
		addActor(firstDot);
		addActor(secondDot);
		addActor(thirdDot);

		firstDot.setVisible(false);
		secondDot.setVisible(false);
		thirdDot.setVisible(false);

		timer = new Timer();
		// One cycle, counted from each firing: dot one appears at 0 s, dot two at 1 s, dot three
		// at 2 s, and all are hidden at 3 s. The next firing at 4 s starts it again.
		dotTask = new Task() {
			public final void run() {
				firstDot.setVisible(true);

				// Timer.schedule uses the shared Timer instance, not timer, so stopping or
				// clearing timer does not cancel these three steps.
				Timer.schedule(new Task() {
					public final void run() {
						secondDot.setVisible(true);
					}
				}, 1);

				Timer.schedule(new Task() {
					public final void run() {
						thirdDot.setVisible(true);
					}
				}, 2);

				Timer.schedule(new Task() {
					public final void run() {
						firstDot.setVisible(false);
						secondDot.setVisible(false);
						thirdDot.setVisible(false);
					}
				}, 3);
			}
		};

		// Fires with no delay, then every 4 seconds, which leaves one second with no dots after
		// the clear at 3 s.
		timer.scheduleTask(dotTask, 0, 4);
	}

	public final void dispose() {
		timer.stop();
		timer.clear();

		clearChildren();
		remove();
	}

	/**
	 * The group is never sized, so its width is summed from the label, the three dots and the
	 * three 5 * scale gaps set in the constructor, which add up to 15 * scale.
	 */
	public final float getWidth() {
		return loadingLabel.getWidth()
			+ firstDot.getWidth()
			+ secondDot.getWidth()
			+ thirdDot.getWidth()
			+ (15 * GameConfig.getScale());
	}
}
