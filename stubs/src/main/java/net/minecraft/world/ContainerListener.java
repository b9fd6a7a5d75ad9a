// Stand-in for Minecraft's ContainerListener: told of every change to a SimpleContainer.
package net.minecraft.world;

public interface ContainerListener {
    /** containerChanged */
    void m_5757_(Container container);
}
