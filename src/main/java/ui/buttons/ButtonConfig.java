/*
 * Carries the icon, optional badge, title and price text for one menu button. Each constructor
 * switches the given textures to linear filtering, which changes those shared Texture objects for
 * everyone using them.
 */
package ui.buttons;

import com.badlogic.gdx.graphics.Texture;

public final class ButtonConfig {
    Texture icon,
            badge;
    String title;
    String price;

    public ButtonConfig(Texture icon, Texture badge, String title, String price) {
        this(icon, title, price);
        badge.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        this.badge = badge;
    }

    public ButtonConfig(Texture icon, String title, String price) {
        icon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.icon = icon;
        this.title = title;
        this.price = price;
    }
}
