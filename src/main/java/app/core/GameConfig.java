package app.core;

import com.badlogic.gdx.Gdx;

/**
 * Global tuning values and preference file names and keys.
 *
 * Also turns design units into screen units for the current device via
 * {@link #getScale()}, relative to a reference height of 1280.
 */
public final class GameConfig {
	// Cached value of getScale() so it is only computed once per run.
	private static float cachedScale;

	public static float shortDuration  = 0.3f;
	public static float mediumDuration  = 0.5f;
	public static float longDuration = 0.7f;

	public static float frameRate = 60.0f;
	public static int   startCount = 3;

	public static int   rockImageCount    = 6;
	public static int   blueRockImageCount     = 4;
	public static int   purpleRockImageCount  = 5;
	public static int   maxEnergy    = 200;
	public static int   energyPerTap = 1;
	public static float burstSeconds  = 5.0f;
	// Coins of the bonus popup (GameScreen.showBonusPopup).
	public static int   bonusCoins   = 100;

	// Preference file name + the keys used inside it.
	public static String prefsName       = "main_game_preferences";
	/**
	 * These strings are the stored keys. Renaming one orphans values already saved under the old
	 * name.
	 */
	public static String checkpointKey   = "checkpoint";
	public static String lastCutsceneKey = "last_cutscene";
	public static String currentMoneyKey = "current_money";
	public static String moneyForLevelKey= "money_for_level";
	public static String totalMoneyKey   = "total_money";
	public static String moneyPerSecondKey = "money_per_second";
	public static String muteKey         = "mute";
	public static String musicOffKey     = "music_off";

	// Purchase preference file and its keys.
	public static String purchasePrefsName  = "purchase_preferences";
	public static String noAdsKey           = "no_ads";
	public static String doubleEnergyKey    = "double_energy";
	public static String levelsDownloadedKey= "levels_downloaded";
	public static String showPiggyKey       = "show_piggy";

	// Preference files for pickaxes and the backpack.
	public static String pickaxeDataPrefsName  = "pickaxe_data_preferences";
	public static String pickaxeShopPrefsName  = "pickaxe_shop_preferences";
	public static String backpackPrefsName     = "backpack_preferences";

	// Piggy bank preference file and its keys.
	public static String piggyPrefsName      = "piggy_preferences";
	public static String piggyLevelKey       = "piggy_level";
	public static String piggyMoneyKey       = "piggy_money";
	public static String piggyCapacityKey    = "piggy_capacity";
	public static String exitTimeKey         = "exit_time";
	public static String piggySpeedKey       = "piggy_speed";

	// Help preference file and its keys.
	public static String helpPrefsName    = "help_preferences";
	public static String helpPiggyKey     = "help_piggy";
	public static String helpAlbumKey     = "help_album";
	public static String helpEnergyKey    = "help_energy";
	public static String helpAdsKey       = "help_ads";
	public static String helpSpeedUpKey   = "help_speed_up";

    public static float getStepDistance() {
        // Example: at scale 0.625 a step is 125 units long.
        return 200f * getScale();
    }

    public static float getSkeletonScale() {
        return 0.44f * getScale();
    }

	/**
	 * Scale factor of the base height relative to the 1280-unit reference,
	 * cached after the first call.
	 */
	public static float getScale() {
		// Zero marks the cache as empty. getBaseHeight never returns zero, so the computation runs
		// once, and later changes of screen height are not picked up.
		if (cachedScale == 0) {
			// Example: a 1000-pixel-high screen gives 800 / 1280 = 0.625, and a screen 1280 or
			// taller gives 1.0.
			cachedScale = getBaseHeight() / 1280f;
		}
		return cachedScale;
	}

	// Screens shorter than 1280 pixels use the 450x800 layout; all others
	// use 720x1280.
	public static float getBaseWidth() {
		// Both layouts have the same 9:16 ratio (450 / 800 = 720 / 1280 = 0.5625).
		return Gdx.graphics.getHeight() < 1280 ? 450 : 720;
	}

	public static float getBaseHeight() {
		return Gdx.graphics.getHeight() < 1280 ? 800 : 1280;
	}

	public static float getRopeSceneY() {
		return 320 * getScale();
	}

	public static int getBurstDistance() {
		// The cast truncates: at scale 0.625 this is 1875, and at scale 1.0 it is 3000.
		return (int) (3_000f * getScale());
	}
}
