/*
 * Builds the card count of every level, in level order, in its constructor. Every level gets four,
 * so the list holds 4 seven times.
 */
package game;

import java.util.ArrayList;

/**
 * Scenario cards per level, one entry per level. Its size, seven, is LevelData.levelCount().
 */
final class CardCounts extends ArrayList<Integer> {
    CardCounts() {
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
        add(Integer.valueOf(4));
    }
}
