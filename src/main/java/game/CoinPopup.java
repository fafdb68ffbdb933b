package game;

import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public final class CoinPopup extends Group {
	Label label;
	Image coinIcon;
	public CoinPopup(int amount) {
		// E.g. 25 shows "+25".
		this("+" + amount);
	}
	public CoinPopup(String text) {
		label = new Label(text, new LabelStyle(Fonts.getFont(FontType.bold), Color.WHITE));
		label.setFontScale(GameConfig.getScale());
		label.pack();
		Texture coinTex = AssetLoader.manager.get("images/ui/coin.png", Texture.class);
		coinTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.coinIcon = new Image(coinTex);
		coinIcon.setScale(.5f);
		// The icon sits 10 scaled to the right of the text and 10 scaled up.
		coinIcon.setPosition(label.getX() + label.getWidth() + 10f * GameConfig.getScale(), label.getY() + 10f * GameConfig.getScale());
		// Kept hidden until playFloatAnimation() runs. The width counts the icon at its scaled size.
		this.setVisible(false);
		this.clearChildren();
		this.addActor(label);
		this.addActor(coinIcon);
		this.setBounds(0f, 0f, label.getWidth() + coinIcon.getWidth() * coinIcon.getScaleX(), label.getHeight());
	}
	
	public void playFloatAnimation() {
		// Resets alpha to full. The popup rises 200 scaled while fading out over 0.8 s, then
		// removes itself. Calling it twice stacks two sequences.
		addAction(Actions.fadeIn(0f));
		addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0f, 200f * GameConfig.getScale(), 0.8f, Interpolation.fade),
				Actions.fadeOut(0.8f)), Actions.run(new PopupRemover(this))));
		setVisible(true);
	}
}
