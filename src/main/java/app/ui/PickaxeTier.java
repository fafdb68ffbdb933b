package app.ui;

import com.badlogic.gdx.graphics.Texture;

import app.core.AssetLoader;
import app.gems.GemType;

import java.util.ArrayList;

// Класс для хранения данных (модели) об одной кирке и её уровнях прокачки
public final class PickaxeTier {
	
	private Texture icon;
	private Texture lockedIcon;
	private String name;
	private GemType type;
	private int level;
	/**
	 * costs.get(level) is the price of going from level to level + 1, and bonuses.get(level - 1)
	 * is the bonus held at that level. Both lists are stored as passed, not copied.
	 */
	private ArrayList<Integer> costs;
	private ArrayList<Integer> bonuses;
	
	private int gridX;
	private int gridY;
	
	// Конструктор, принимает все параметры и подгружает иконку
	public PickaxeTier(String iconName, String name, GemType type, 
			ArrayList<Integer> costs, ArrayList<Integer> bonuses,
			int gridX, int gridY) {
		// The texture must already be loaded in AssetLoader.manager, because get does not load it.
		icon = AssetLoader.manager.get("images/ui/pickaxe/" + iconName + ".png", Texture.class);
		icon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		
		this.name = name;
		this.type = type;
		level = 0;
		this.costs = costs;
		this.bonuses = bonuses;	
		
		this.gridX = gridX;
		this.gridY = gridY;
	}
	
	public PickaxeTier(String iconName, String lockedIconName, String name, GemType type, 
			ArrayList<Integer> costs, ArrayList<Integer> bonuses, 
			int gridX, int gridY) {
		this(iconName, name, type, costs, bonuses, gridX, gridY);
		lockedIcon = AssetLoader.manager.get("images/ui/pickaxe/" + lockedIconName + ".png", Texture.class);
		lockedIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
	
	// Увеличивает текущий уровень кирки (level++)
	public final void levelUp() {
		// There is no upper bound. Past max level, getCurrentCost returns -1.
		level++;
	}
	
	// Устанавливает уровень кирки
	public final void setLevel(int newLevel) {
		level = newLevel;
	}
	
	// Возвращает стоимость следующего уровня (или -1 если уровень максимальный)
	public final int getCurrentCost() {
		// With gold's costs [300, 800, 2000], level 0 costs 300, level 2 costs 2000, and level 3
		// returns -1.
		return level >= costs.size() ? -1 : costs.get(level);
	}
	
	// Возвращает бонус для указанного уровня
	public final int getBonus(int level) {
		// Level 0 and levels past the list both give 0. With bonuses [3, 8, 15], level 1 gives 3
		// and level 3 gives 15.
		return level == 0 ? 0 : level > bonuses.size() ? 0 : bonuses.get(level - 1);
	}
	
	// Возвращает бонус для текущего уровня
	public final int getCurrentBonus() {
		return getBonus(level);
	} 
	
	// Возвращает максимальное количество уровней (размер списка costs)
	public final int getMaxLevel() {
		// Max level comes from costs alone, so bonuses needs as many entries for every level to
		// get a bonus.
		return costs.size();
	}
	
	// Возвращает Texture иконки кирки
	public final Texture getIcon() {
		return icon;
	}
	
	public final Texture getLockedIcon() {
		// Null when the first constructor was used; PickaxeItem treats null as no locked look.
		return lockedIcon;
	}
	
	// Возвращает название кирки
	public final String getName() {
		return name;
	}
	
	// Возвращает тип кирки (gold, amethyst и т.д.)
	public final GemType getType() {
		return type;
	}
	
	public final int getGridX() {
		return gridX;
	}
	
	public final int getGridY() {
		return gridY;
	}
	
	// Возвращает текущий уровень
	public final int getLevel() {
		return level;
	}
}
