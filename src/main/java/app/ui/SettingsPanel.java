/*
 * Builds the purchase panel with three buttons whose sold state is read from the purchase
 * preferences, and later marks one sold when a purchase completes. Each bundle button counts as
 * sold only when both of its flags are set. markPurchased maps a purchase id to a localized title
 * and searches the panel's children for an actor whose name equals that title.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import ui.buttons.ButtonConfig;
import ui.buttons.MenuButton;

/**
 * A retail ui with upgrades available for purchase.
 */
public final class SettingsPanel extends ShopPanel {

    /**
     * Populate the upgrade panel.
     */
    public SettingsPanel() {
        // Set panel icon and title.
        setIcon("settings");
        setTitle(UiFactory.localize("upgrade"));
        ArrayList<MenuButton> buttons = new ArrayList<MenuButton>();
        // Get saved purchases.
        Preferences preferences = Gdx.app.getPreferences(GameConfig.purchasePrefsName);

        ButtonConfig config = new ButtonConfig(AssetLoader.manager.get("images/ui/settings/ad.png", Texture.class), UiFactory.localize("removeAd"), UiFactory.localize("removeAdMoney"));
        // Preferences.getBoolean returns false for a missing key, so a fresh install shows every
        // item unsold.
        MenuButton button = new MenuButton(config, preferences.getBoolean(GameConfig.noAdsKey));
        buttons.add(button);
        config = new ButtonConfig(
                AssetLoader.manager.get("images/ui/settings/ad.png", Texture.class),
                AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class),
                UiFactory.localize("removeAdAndDoubleEnergy"),
                UiFactory.localize("removeAdAndDoubleEnergyMoney")
        );
        // This bundle is sold only if both the double energy and no-ads flags are true; either one
        // alone leaves it for sale.
        boolean sold = preferences.getBoolean(GameConfig.doubleEnergyKey) && preferences.getBoolean(GameConfig.noAdsKey);
        button = new MenuButton(config, sold);
        buttons.add(button);
        sold = preferences.getBoolean(GameConfig.doubleEnergyKey) && preferences.getBoolean(GameConfig.levelsDownloadedKey);
        config = new ButtonConfig(AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class),
                AssetLoader.manager.get("images/ui/settings/all_levels.png", Texture.class),
                UiFactory.localize("doubleEnergyLevels"), UiFactory.localize("doubleEnergyLevelsMoney"));
        button = new MenuButton(config, sold);
        buttons.add(button);
        addButtons(buttons);
    }

    /**
     * Add all purchase buttons to the panel.
     * @param buttons A list of buttons to add to the store.
     */
    private void addButtons(final ArrayList<MenuButton> buttons) {
        for (MenuButton button : buttons) {
            itemGroup.addActor(button);
        }
    }

    /**
     * Only the three ids checked below map to a title, and the lookup depends on the MenuButton
     * names matching those same localized strings.
     */
    public final void markPurchased(final String id) {
        String title = "";
        // Map the purchase id to its title.
        if (id.equals("remove_ads")) {
            title = UiFactory.localize("removeAd");
        }
        if (id.equals("remove_ad_double_energy")) {
            title = UiFactory.localize("removeAdAndDoubleEnergy");
        }
        if (id.equals("double_energy_levels")) {
            title = UiFactory.localize("doubleEnergyLevels");
        }
        // Find purchase in current storefront.
        MenuButton purchase = null;
        // The loop does not stop at a match, so if two children share the title the last one is
        // marked.
        for (Actor child: itemGroup.getChildren()){
            if (child.getName().equals(title)) {
                purchase = (MenuButton)child;
            }
        }
        // Mark in UI.
        purchase.markSold();
    }
}
