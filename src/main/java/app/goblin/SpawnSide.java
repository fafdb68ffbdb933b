/*
 * Beetle start points, computed from the GameConfig scale once when the enum loads: top is above
 * left, bottom below left.
 */
package app.goblin;

import app.core.GameConfig;

public enum SpawnSide {

    top(-300 * GameConfig.getScale(), GameConfig.getBaseHeight() + 300 * GameConfig.getScale()),
    bottom(-100 * GameConfig.getScale(), -300 * GameConfig.getScale());

    float startX;
    float startY;

    SpawnSide(float startX, float startY) {

        this.startX = startX;
        this.startY = startY;
    }

}
