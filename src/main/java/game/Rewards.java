/*
 * Total reward for each of seven levels, indexed by level; LevelData.scoresFor splits it across a
 * level's steps from level 3 on.
 */
package game;

import java.util.ArrayList;

final class Rewards extends ArrayList<Integer> {
    Rewards() {
        add(Integer.valueOf(1500));
        add(Integer.valueOf(6250));
        add(Integer.valueOf(11250));
        add(Integer.valueOf(25000));
        add(Integer.valueOf(40000));
        add(Integer.valueOf(60000));
        add(Integer.valueOf(120000));
    }
}
