/*
 * Builds small UI pieces for the game: rounded solid-colour pixmaps, short count labels, strings
 * from the game's resource bundle, and text buttons. createButton ties the others together by
 * taking nine-patches from the button atlas loaded through AssetLoader.manager, the button font
 * from Fonts, and the device scale from GameConfig.getScale().
 */
package app.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import calbebex.rift.RiftGame;

public final class UiFactory {
    /**
     * The two overlapping rectangles cover everything except the corner squares, and the four
     * circles round those corners. Example: 100x40 with radius 10 fills rows 10..30 across the
     * full width, columns 10..90 over the full height, and circles centred at (10,10), (10,30),
     * (90,10) and (90,30). The caller owns the returned Pixmap and has to dispose it.
     */
    public static Pixmap createRoundedPixmap(int width, int height, int cornerRadius, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, cornerRadius, pixmap.getWidth(), pixmap.getHeight() - cornerRadius * 2);
        pixmap.fillRectangle(cornerRadius, 0, pixmap.getWidth() - cornerRadius * 2, pixmap.getHeight());
        pixmap.fillCircle(cornerRadius, cornerRadius, cornerRadius);
        pixmap.fillCircle(cornerRadius, pixmap.getHeight() - cornerRadius, cornerRadius);
        pixmap.fillCircle(pixmap.getWidth() - cornerRadius, cornerRadius, cornerRadius);
        pixmap.fillCircle(pixmap.getWidth() - cornerRadius, pixmap.getHeight() - cornerRadius, cornerRadius);
        return pixmap;
    }

    // Formats a count to human-readable terms like 2K, 34K etc.
    public static String formatCount(int count) {
        String countText=String.valueOf(count);
        // Only counts of 1000 or more are shortened; a negative count or anything under 1000 is
        // returned as plain digits. The decimal is truncated, not rounded: 2350 and 2399 both
        // become 2.3K, and 2000 becomes 2K. A remainder from 51 to 99 turns the result into X.1K,
        // so 2075 gives 2.1K. A remainder from 1 to 50 keeps X.0K, so 2050 gives 2.0K.
        if(count/1000>0){
            if(count%1000>0) {
                countText = (count / 1000) + "." + (count % 1000 / 100) + "K";
                if(count%1000<100 && count%1000>50)
                    countText=(count/1000)+".1K";
            }
            else {
                countText = (count / 1000) + "K";
            }
        }
        return countText;
    }

	public static String localize(String key) {
		// Before the game instance exists, every key resolves to an empty string instead of a
		// bundle lookup.
		if (RiftGame.getInstance() == null) {
			return "";
		}
		String value = RiftGame.getInstance().getBundle().get(key);
		// Arabic text without the letters a, b and c is reversed; 'n' becomes a
		// line break and '/' is dropped.
		if (!value.contains("a") && !value.contains("b") && !value.contains("c")
				&& RiftGame.getInstance().locale != null
				&& RiftGame.getInstance().locale.getLanguage().equals("ar")) {
			// Each kept character is put in front of the text built so far, so the string comes
			// out reversed. Example: "xy/n" becomes "x", then "yx", then the '/' is skipped, and
			// the 'n' adds a leading line break, giving "\nyx".
			String text="";
			for (int j = 0; j < value.length(); j++) {
				if( value.charAt(j) == 'n') {
					text="\n"+text;
					continue;
				} else if( value.charAt(j) == '/'){
					continue;
				}
				text = value.charAt(j)+text;
			}
			value=text;
		}
		return value;
	}
	public static TextButton createButton(String text) {
		// the button atlas, loaded once with the game's assets and shared by every button.
		TextureAtlas buttonAtlas = AssetLoader.manager.get("button/button.atlas", TextureAtlas.class);
		// create a 9-patch from the button up graphic.
		NinePatch buttonPatchUp = buttonAtlas.createPatch("button_up");
		// The filter is set on the atlas texture behind the patch, so it also applies to every
		// other region drawn from that texture.
		buttonPatchUp.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		buttonPatchUp.scale(GameConfig.getScale(), GameConfig.getScale());
		// create a 9-patch from the button down graphic.
		NinePatch buttonPatchDown = buttonAtlas.createPatch("button_down");
		buttonPatchDown.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		buttonPatchDown.scale(GameConfig.getScale(), GameConfig.getScale());

		// Button style
		final TextButtonStyle textButtonStyles = new TextButtonStyle();
		textButtonStyles.font = Fonts.getFont(FontType.regular_buttons);
		textButtonStyles.up = new NinePatchDrawable(buttonPatchUp);
		textButtonStyles.down = new NinePatchDrawable(buttonPatchDown);

		TextButton actionButton = new TextButton(text, textButtonStyles);
		actionButton.getLabel().setFontScale(GameConfig.getScale());
		// pack sizes the button to its scaled label and patches, and the height is then
		// overridden. Example: at scale 0.625 the height becomes 56.25, while the width keeps the
		// value from pack. Calling pack after setHeight would replace the fixed height.
		actionButton.pack();
		actionButton.setHeight(90*GameConfig.getScale());
		return actionButton;
	}
}
