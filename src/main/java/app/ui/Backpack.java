package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;

import app.core.GameConfig;
import app.core.UiFactory;

/**
 * A retail ui with backpack items available for purchase.
 */
public class Backpack extends ShopPanel {

    /**
     * Settings object to read from and write to.
     */
    Preferences preferences = Gdx.app.getPreferences(GameConfig.backpackPrefsName);

    /**
     * Populate the backpack panel.
     */
    public Backpack() {
        // Set panel icon and title.
        setIcon("backpack");
        setTitle(UiFactory.localize("backpack"));
        ArrayList<UpgradeButton> buttons = new ArrayList<UpgradeButton>();
        UpgradeButton item;
        // Order matters because refreshRope replaces child index 0, so the rope must stay the
        // first item added.
        item = createItem("rope", UiFactory.localize("rope"), 0.5f, 80);
        buttons.add(item);
        item = createItem("torch", UiFactory.localize("torch"), 1.0f, 400);
        buttons.add(item);
        item = createItem("compass", UiFactory.localize("compass"), 3.0f, 1600);
        buttons.add(item);
        item = createItem("bowler", UiFactory.localize("bowler"), 16.0f, 8000);
        buttons.add(item);
        item = createItem("shoe", UiFactory.localize("shoe"), 50.0f, 39000);
        buttons.add(item);
        // This key contains a space and is used as both the image file name and the preference
        // key.
        item = createItem("medicine chest", UiFactory.localize("medicineChest"), 200.0f, 156000);
        buttons.add(item);
        addItems(buttons);
    }

    private int loadInteger(final String key) {
        // A missing key, or no preferences object, reads as level 0.
        return (this.preferences != null && this.preferences.contains(key))
                ? this.preferences.getInteger(key)
                : 0;
    }

    private UpgradeButton createItem(String key, String name, float incomePerSecond, int basePrice) {
        BackpackItem backpackItem = new BackpackItem(key, name, incomePerSecond);
        backpackItem.setBasePrice(basePrice);
        int currentLevel = this.loadInteger(backpackItem.getKey());
        // Only positive saved levels are applied. Zero or below keeps the constructor's level 0.
        if (currentLevel > 0) {
            backpackItem.setLevel(currentLevel);
        }
        return new UpgradeButton(backpackItem);
    }

    /**
     * Add all item buttons to the panel.
     * @param buttons A list of buttons to add to the store.
     */
    private void addItems(final ArrayList<UpgradeButton> buttons) {
        for (UpgradeButton button : buttons) {
            itemGroup.addActor(button);
        }
    }

    /**
     * Replace the rope button with one that is at least at level one.
     */
    public final void refreshRope() {
        BackpackItem item;
        item = new BackpackItem("rope", UiFactory.localize("rope"), 0.5f);
        item.setBasePrice(80);
        // The rope starts at level 1 even with nothing saved. A saved level replaces it only when
        // above 1, giving the larger of 1 and the saved level.
        item.levelUp();
        int currentLevel = this.loadInteger("rope");
        if (currentLevel > 1) {
            item.setLevel(currentLevel);
        }
        UpgradeButton upgradeButton = new UpgradeButton(item);
        // The button is replaced in place, so the rope keeps its position in the panel.
        itemGroup.removeActorAt(0, true);
        itemGroup.addActorAt(0, upgradeButton);
    }
}
