/*
 * Gem kinds; GemField needs stored progress to select any kind but gold.
 */
package app.gems;

public enum GemType {
    gold,
    amethyst,
    emerald,
    sandara,
    chrysolite,
}
