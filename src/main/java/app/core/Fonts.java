/*
 * Returns one BitmapFont per FontType. When the game locale's language is ja, zh, ko, hi or ar, a
 * script-specific font file is used; otherwise the file is named after the enum constant, such as
 * fonts/bold.fnt. The three static fields are a cache: getFont fills them and returns them, and
 * disposeAll empties them. Fonts always come from AssetLoader.manager, so the requested .fnt asset
 * must already be loaded there when getFont first runs for a type.
 */
package app.core;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import calbebex.rift.RiftGame;

/**
 * Lazily loads bitmap fonts and caches them per type.
 *
 * Each FontType (bold, regular, regular_buttons) is fetched from the asset
 * manager on first use and then handed back from cache. disposeAll()
 * disposes the cached fonts and clears the cache.
 */
public final class Fonts {
	/**
	 * Each field stays null until the first getFont call for its type, and it goes back to null in
	 * disposeAll. Under a locale with its own font, all three fields are fetched from the same
	 * file path.
	 */
	private static BitmapFont regularButtonsFont;
	private static BitmapFont regularFont;
	private static BitmapFont boldFont;

    /**
     * Each type has two branches: a load branch while its field is null, and a cached branch after
     * that. A null type throws at type.equals before any branch runs.
     */
    public static BitmapFont getFont(FontType type) {
        // The five language tests compare one language code, so at most one of them can match.
        // With a null locale none of them match and the type-named file is used.
        if (type.equals(FontType.bold) && boldFont == null) {
            // Some languages get a dedicated font; otherwise the font named
            // after the type is used.
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ja")) {
                boldFont = AssetLoader.manager.get("fonts/japan.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("zh")) {
                boldFont = AssetLoader.manager.get("fonts/chinese.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ko")) {
                boldFont = AssetLoader.manager.get("fonts/korean.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("hi")) {
                boldFont = AssetLoader.manager.get("fonts/hindi.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ar")) {
                boldFont = AssetLoader.manager.get("fonts/arab.fnt", BitmapFont.class);
            }
            // Reached with a null field only when no language matched. The enum constant's name
            // forms the path, so regular_buttons loads fonts/regular_buttons.fnt.
            if (boldFont == null) {
                boldFont = AssetLoader.manager.get("fonts/" + type + ".fnt", BitmapFont.class);
            }
            // Integer positions snap glyph drawing to whole pixels. The linear filter is set on
            // the font's texture, so it also affects anything else drawn from that texture.
            boldFont.setUseIntegerPositions(true);
            boldFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            return boldFont;
        } else if (type.equals(FontType.bold) && boldFont != null) {
            return boldFont;
        } else if (type.equals(FontType.regular) && regularFont == null) {
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ja")) {
                regularFont = AssetLoader.manager.get("fonts/japan.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("zh")) {
                regularFont = AssetLoader.manager.get("fonts/chinese.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ko")) {
                regularFont = AssetLoader.manager.get("fonts/korean.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("hi")) {
                regularFont = AssetLoader.manager.get("fonts/hindi.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ar")) {
                regularFont = AssetLoader.manager.get("fonts/arab.fnt", BitmapFont.class);
            }
            if (regularFont == null) {
                regularFont = AssetLoader.manager.get("fonts/" + type + ".fnt", BitmapFont.class);
            }
            regularFont.setUseIntegerPositions(true);
            regularFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            return regularFont;
        } else if (type.equals(FontType.regular) && regularFont != null) {
            return regularFont;
        } else if (type.equals(FontType.regular_buttons) && regularButtonsFont == null) {
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ja")) {
                regularButtonsFont = AssetLoader.manager.get("fonts/japan.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("zh")) {
                regularButtonsFont = AssetLoader.manager.get("fonts/chinese.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ko")) {
                regularButtonsFont = AssetLoader.manager.get("fonts/korean.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("hi")) {
                regularButtonsFont = AssetLoader.manager.get("fonts/hindi.fnt", BitmapFont.class);
            }
            if (RiftGame.getInstance().locale != null
		            && RiftGame.getInstance().locale.getLanguage().equals("ar")) {
                regularButtonsFont = AssetLoader.manager.get("fonts/arab.fnt", BitmapFont.class);
            }
            if (regularButtonsFont == null) {
                regularButtonsFont = AssetLoader.manager.get("fonts/" + type + ".fnt", BitmapFont.class);
            }
            regularButtonsFont.setUseIntegerPositions(true);
            regularButtonsFont.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
            return regularButtonsFont;
        } else if (type.equals(FontType.regular_buttons) && regularButtonsFont != null) {
            return regularButtonsFont;
        }
        // Reached only by a FontType constant that no branch above handles. It then falls back to
        // the regular cache, which is null until a regular font has been loaded.
        return regularFont;
    }

    /**
     * Callers that kept a font from getFont still hold the disposed object, so they should fetch
     * fonts again after this runs.
     */
    public static void disposeAll() {
        // Dispose the cached fonts. Refs cleared so the next use reloads.
        if (regularFont != null) {
            regularFont.dispose();
            regularFont = null;
        }
        if (boldFont != null) {
            boldFont.dispose();
            boldFont = null;
        }
        if (regularButtonsFont != null) {
            regularButtonsFont.dispose();
            regularButtonsFont = null;
        }
    }
}
