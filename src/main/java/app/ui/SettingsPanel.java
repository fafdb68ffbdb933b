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
        ArrayList<MenuButton> panels = new ArrayList<MenuButton>();
        // Get saved purchases.
        Preferences preferences = Gdx.app.getPreferences(GameConfig.purchasePrefsName);

        ButtonConfig initializer = new ButtonConfig(AssetLoader.manager.get("images/ui/settings/ad.png", Texture.class), UiFactory.localize("removeAd"), UiFactory.localize("removeAdMoney"));
        // Preferences.getBoolean returns false for a missing key, so a purchase never recorded
        // shows as unsold.
        MenuButton panel = new MenuButton(initializer, preferences.getBoolean(GameConfig.noAdsKey));
        panels.add(panel);
        initializer = new ButtonConfig(
                AssetLoader.manager.get("images/ui/settings/ad.png", Texture.class),
                AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class),
                UiFactory.localize("removeAdAndDoubleEnergy"),
                UiFactory.localize("removeAdAndDoubleEnergyMoney")
        );
        // The combined offer shows as sold only when both of its flags are stored as true.
        boolean sold = preferences.getBoolean(GameConfig.doubleEnergyKey) && preferences.getBoolean(GameConfig.noAdsKey);
        panel = new MenuButton(initializer, sold);
        panels.add(panel);
        // Same rule for double energy with all levels: both flags must be true.
        sold = preferences.getBoolean(GameConfig.doubleEnergyKey) && preferences.getBoolean(GameConfig.levelsDownloadedKey);
        initializer = new ButtonConfig(AssetLoader.manager.get("images/ui/settings/energy.png", Texture.class),
                AssetLoader.manager.get("images/ui/settings/all_levels.png", Texture.class),
                UiFactory.localize("doubleEnergyLevels"), UiFactory.localize("doubleEnergyLevelsMoney"));
        panel = new MenuButton(initializer, sold);
        panels.add(panel);
        addPanels(panels);
    }

    /**
     * Add all purchase buttons to the panel.
     * @param buttons A list of buttons to add to the store.
     */
    private void addPanels(final ArrayList buttons) {
        for (Object buttonObject : buttons) {
            MenuButton button = (MenuButton)buttonObject;
            itemGroup.addActor(button);
        }
    }

    /**
     * Maps a purchase id to its localized title and marks the button whose actor name equals that
     * title. Ids other than the three listed leave the title empty.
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
        // The loop does not stop at a match, so if several buttons share the name, the last one is
        // marked.
        for (Actor it: itemGroup.getChildren()){
            if (it.getName().equals(title)) {
                purchase = (MenuButton)it;
            }
        }
        // Mark in UI.
        purchase.markSold();
    }
}
