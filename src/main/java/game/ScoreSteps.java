/*
 * Ten increasing score values, 20 to 1700, published as the public, mutable LevelData.scores list.
 */
package game;

import java.util.ArrayList;

final class ScoreSteps extends ArrayList<Integer> {
    ScoreSteps() {
        add(Integer.valueOf(20));
        add(Integer.valueOf(60));
        add(Integer.valueOf(170));
        add(Integer.valueOf(250));
        add(Integer.valueOf(330));
        add(Integer.valueOf(410));
        add(Integer.valueOf(700));
        add(Integer.valueOf(1000));
        add(Integer.valueOf(1300));
        add(Integer.valueOf(1700));
    }
}
