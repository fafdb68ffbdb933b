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
     * The income per second the item adds.
     */
    private float incomePerSecond;
    /**
     * The key used for saving and loading.
     */
    private String key;
    /**
     * The price before any upgrade.
     */
    private int basePrice;
    /**
     * The amount added to the price per upgrade.
     */
    private int priceIncrement = 0;
    /**
     * The multiplier applied to the price per upgrade.
     */
    private float priceFactor = 1.3f;

    /**
     * Create an item.
     * @param imageName Name of the image under images/ui, also used as the save key.
     * @param name What to call the item by default.
     * @param incomePerSecond The income per second the item adds.
     */
    public BackpackItem(String imageName, String name, float incomePerSecond) {
        // The imageName argument is an image name, resolved to images/ui/<name>.png, and that file
        // must already be loaded by AssetLoader.manager. The filter is set on the shared texture,
        // so every user of it sees linear filtering.
        this.texture = AssetLoader.manager.get("images/ui/" + imageName + ".png", Texture.class);
        this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.name = name;
        this.upgradeLevel = 0;
        this.incomePerSecond = incomePerSecond;
        // The image name doubles as the save key, so renaming an image file changes where the
        // level is saved and read.
        this.key = imageName;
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
        // No range check. Zero or a negative level makes getPrice return the base price.
        this.upgradeLevel = level;
    }

    /**
     * Calculate the current price of the item based on its level and scaling settings.
     * @return The current price of the item.
     */
    public double getPrice() {
        double price = basePrice;
        for (int i = 1; i <= this.upgradeLevel; i++) {
            // Each level multiplies and then adds, so priceIncrement compounds. Base 80, priceFactor 1.3 and
            // priceIncrement 0 give 104 at level 1 and 135.2 at level 2.
            price = price * priceFactor + priceIncrement;
        }
        return price;
    }

    /**
     * Sets the price before any upgrade.
     * @param price - Price before any upgrade.
     */
    public void setBasePrice(int price) {
        this.basePrice = price;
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
        return this.key;
    }

    /**
     * Gets the name of the item.
     * @return The name of the item.
     */
    public String getLabel() {
        return this.name;
    }

    /**
     * Gets the income per second the item adds.
     * @return The income per second the item adds.
     */
    public float getIncomePerSecond() {
        return incomePerSecond;
    }

    /**
     * Gets the current level of the item.
     * @return The current level of the item.
     */
    public int getLevel() {
        return this.upgradeLevel;
    }

}
