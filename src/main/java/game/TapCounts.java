package game;

import java.util.ArrayList;

/**
 * One entry per level. Its size, seven, is LevelData.levelCount().
 */
final class TapCounts extends ArrayList {
    TapCounts() {
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
    }
}
