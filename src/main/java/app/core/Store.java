/*
 * The launcher hands in a BillingManager as the game's store. Gem purchases pick their product by
 * GemType.
 */
package app.core;

import app.gems.GemType;

/**
 * Starts the in-app purchases; each method launches the purchase flow of one product.
 */
public interface Store {
	void purchaseRemoveAd();

	void purchaseGem(GemType type);

	void purchaseRemoveAdAndDoubleEnergy();

	void purchaseDoubleEnergyLevels();
}
