/*
 * Rock kinds; MushroomRock picks the first two by index, so their order matters.
 */
package game;

public enum RockType {
	mushroom_blue,
	mushroom_purple,
	gem_rock
}
