/*
 * Picks the anchor and the animation pair that BubbleActor uses.
 */
package game;

enum BubbleMode
{
    pickaxe, energy
}
