// Stand-in for the game's ItemInHandRenderer: plain, held items are not drawn.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
    public ItemInHandRenderer() { }
}
