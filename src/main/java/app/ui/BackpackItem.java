package app.ui;

import com.badlogic.gdx.graphics.Texture;

import app.core.AssetLoader;

/**
 * A class that can hold upgradable values in the store.
 */
public final class BackpackItem {

    /**
     * Texture to be shown.
     */
    private Texture texture;
    /**
     * Description text of item.
     */
    private String name;
    /**
     * Current upgrade level of item.
     */
    private int upgradeLevel;
    /**
     * The weight of the item.
     */
    private float weight;
    /**
     * The key used for saving and loading.
     */
    private String id;
    /**
     * The default value of the item.
     */
    private int baseValue;
    /**
     * The default increment per upgrade.
     */
    private int growth = 0;
    /**
     * The multiplier applied per upgrade.
     */
    private float percent = 1.3f;

    /**
     * Create an item.
     * @param texture Name of the image under images/ui, also used as the save key.
     * @param name What to call the item by default.
     * @param weight The weight of the item.
     */
    public BackpackItem(String texture, String name, float weight) {
        // The texture argument is an image name, resolved to images/ui/<name>.png, and that file
        // must already be loaded by AssetLoader.manager. The filter is set on the shared texture,
        // so every user of it sees linear filtering.
        this.texture = AssetLoader.manager.get("images/ui/" + texture + ".png", Texture.class);
        this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.name = name;
        this.upgradeLevel = 0;
        this.weight = weight;
        // The image name doubles as the save key, so renaming an image file changes where the
        // level is saved and read.
        this.id = texture;
    }

    /**
     * Increment the current level of the item.
     */
    public void levelUp() {
        upgradeLevel++;
    }

    /**
     * Set the current level of the item.
     * @param level Level to set to.
     */
    public void setLevel(int level) {
        // No range check. Zero or a negative level makes getValue return the base value.
        this.upgradeLevel = level;
    }

    /**
     * Calculate the current value of the item based on its level and scaling settings.
     * @return The current value of the item.
     */
    public double getValue() {
        double value = baseValue;
        for (int i = 1; i <= this.upgradeLevel; i++) {
            // Each level multiplies and then adds, so growth compounds. Base 80, percent 1.3 and
            // growth 0 give 104 at level 1 and 135.2 at level 2.
            value = value * percent + growth;
        }
        return value;
    }

    /**
     * Sets the default value.
     * @param value - Default value.
     */
    public void setBaseAmount(int value) {
        this.baseValue = value;
    }

    /**
     * Gets the texture showing the item.
     * @return The texture showing the item.
     */
    public Texture getTexture() {
        return this.texture;
    }

    /**
     * Gets the key that the item is saved under.
     * @return The key that the item is saved under.
     */
    public String getKey() {
        return this.id;
    }

    /**
     * Gets the name of the item.
     * @return The name of the item.
     */
    public String getLabel() {
        return this.name;
    }

    /**
     * Gets the weight of the item.
     * @return The weight of the item.
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Gets the current level of the item.
     * @return The current level of the item.
     */
    public int getLevel() {
        return this.upgradeLevel;
    }

}
