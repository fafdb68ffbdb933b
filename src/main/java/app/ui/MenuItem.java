package app.ui;

/**
 * Enum for the different menu items
 */
public enum MenuItem {
	pickaxe,
	backpack,
	pig,
	album,
    progress,
    energy,
    shop,
	/**
	 * InfoDialog shows only the OK button for progress, energy, bats and speed_up.
	 */
	bats,
    speed_up
}
