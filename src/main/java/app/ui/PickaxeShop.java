/*
 * Builds the pickaxe shop panel with five tiers, each with three upgrade costs, three bonuses and
 * a grid cell that PickaxeItem.act compares against the level selector to unlock it. Each tier's
 * level is restored from preferences before its row is built, and the rows go to itemGroup in list
 * order. addGoldItem can later swap the first row for a gold tier that starts at level 1.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.core.GameConfig;
import app.core.UiFactory;
import app.gems.GemType;

import java.util.ArrayList;

public class PickaxeShop extends ShopPanel {
	
	public PickaxeShop() {
		super();
		setIcon("Pickaxe");
		setTitle(UiFactory.localize("pickaxe"));
		
		ArrayList<PickaxeItem> items = new ArrayList<PickaxeItem>();
		
		ArrayList<Integer> costs = new ArrayList<Integer>();
		// Gold passes no locked icon, so its row skips the locked look in PickaxeItem.
		costs.add(300);
		costs.add(800);
		costs.add(2000);
				
		ArrayList<Integer> bonuses = new ArrayList<Integer>();
		bonuses.add(3);
		bonuses.add(8);
		bonuses.add(15);												
		int x = 0;
		int y = 0;
		items.add(createItem("gold", null, 
				UiFactory.localize("gold"), GemType.gold, costs, bonuses, x, y));								
				
		costs = new ArrayList<Integer>();
		costs.add(1000);
		costs.add(3000);
		costs.add(5000);				
		bonuses = new ArrayList<Integer>();
		bonuses.add(10);
		bonuses.add(20);
		bonuses.add(30);
		x = 1;
		y = 1;
		items.add(createItem("amethyst", "amethyst_2", 
				UiFactory.localize("amethyst"), GemType.amethyst, costs, bonuses, x, y));		
		
		costs = new ArrayList<Integer>();
		costs.add(6000);
		costs.add(8000);
		costs.add(10000);				
		bonuses = new ArrayList<Integer>();
		bonuses.add(50);
		bonuses.add(70);
		bonuses.add(90);
		x = 2;
		y = 0;
		items.add(createItem("emerald", "emerald_2", 
				UiFactory.localize("emerald"), GemType.emerald, costs, bonuses, x, y));
		
		costs = new ArrayList<Integer>();
		costs.add(14000);
		costs.add(17000);
		costs.add(20000);				
		bonuses = new ArrayList<Integer>();
		bonuses.add(120);
		bonuses.add(150);
		bonuses.add(180);
		x = 3;
		y = 4;
		items.add(createItem("sandara", "sandara_2", 
				UiFactory.localize("sandara"), GemType.sandara, costs, bonuses, x, y));
		
		costs = new ArrayList<Integer>();
		costs.add(80000);
		costs.add(140000);
		costs.add(200000);				
		bonuses = new ArrayList<Integer>();
		bonuses.add(300);
		bonuses.add(500);
		bonuses.add(700);
		x = 6;
		y = 0;
		items.add(createItem("chrysolite", "chrysolite_2", 
				UiFactory.localize("chrysolite"), GemType.chrysolite, costs, bonuses, x, y));
		
		addItems(items);
		// Runs after every row is built, and each row's refresh has already pushed its bonus to
		// ProgressStore.
		ProgressStore.getInstance().loadProgress();
	}
	
	/**
	 * A true purchase flag for the type wins and gives maxLevel, which is 3 for every tier here.
	 * Otherwise the level saved by PickaxeItem is used, or 0 if none is saved. A stored false flag
	 * also falls through to the saved level.
	 */
	private static int loadLevel(GemType type, int maxLevel) {
		int level;
    	Preferences purchasePrefs = 
    			Gdx.app.getPreferences(GameConfig.purchasePrefsName);
    	if(purchasePrefs.contains(type.toString()) && 
    			purchasePrefs.getBoolean(type.toString())) {
    		level = maxLevel;
    	} else {
    		Preferences prefs = 
        			Gdx.app.getPreferences(GameConfig.pickaxeShopPrefsName);
        	if(prefs.contains(type.toString())) {
        		level = prefs.getInteger(type.toString());
        	} else {
        		level = 0;
        	}
    	}
    	return level;		
	}
	
	private static PickaxeItem createItem(String iconName, String lockedIconName, 
			String name, GemType type, ArrayList<Integer> costs, ArrayList<Integer> bonuses,
			int x, int y) {
		PickaxeTier tier;
		if(lockedIconName == null) {
			tier = new PickaxeTier(iconName, name, type, costs, bonuses, x, y);
		} else {
			tier = new PickaxeTier(iconName, lockedIconName, name, type, 
					costs, bonuses, x, y);
		}
		// Max level is the number of costs, which matches PickaxeTier.getMaxLevel.
		tier.setLevel(loadLevel(type, costs.size()));
		return new PickaxeItem(tier);
	}
	
	private void addItems(ArrayList<PickaxeItem> items) {
		for(PickaxeItem item : items) {
			itemGroup.addActor(item);
		}
	}
	
	// Заменяет первый элемент списка новой золотой киркой, если она не куплена
	public final void addGoldItem() {
		Preferences purchasePrefs = 
    			Gdx.app.getPreferences(GameConfig.purchasePrefsName);
    	// Runs only when no purchase flag for gold exists at all, so loadLevel below never takes
    	// its purchase branch.
    	if(!purchasePrefs.contains(GemType.gold.toString())) {
    		ArrayList<Integer> costs = new ArrayList<Integer>();
    		costs.add(300);
    		costs.add(800);
    		costs.add(2000);
    				
    		ArrayList<Integer> bonuses = new ArrayList<Integer>();
    		bonuses.add(3);
    		bonuses.add(8);
    		bonuses.add(15);												
    		int x = 0;
    		int y = 0;
    		GemType type = GemType.gold;						
    		PickaxeItem item;
    		PickaxeTier tier;	
    		tier = (new PickaxeTier("gold", 
					UiFactory.localize("gold"), type, costs, bonuses, x, y));
			// The fresh tier starts at level 1, and a saved level above 0 replaces it. With
			// nothing saved, the row shows gold at level 1 with a next cost of 800.
			tier.levelUp();
			int level = loadLevel(type, costs.size());
    		if(level > 0) {
    			tier.setLevel(level);
    		}
			item = new PickaxeItem(tier);
			
			// Replaces whatever sits at index 0. The constructor's list puts the gold row first.
			itemGroup.removeActorAt(0, true);
			itemGroup.addActorAt(0, item);
    	}
	}
}
