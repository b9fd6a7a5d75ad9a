// Stand-in for Forge's SidedThreadGroups: the server thread runs in SERVER, the client thread in CLIENT.
package net.minecraftforge.fml.util.thread;

/**
 * Plain thread groups; Forge's carry a LogicalSide.
 */
public final class SidedThreadGroups {
    public static final ThreadGroup CLIENT = new ThreadGroup("SIDE_CLIENT");
    public static final ThreadGroup SERVER = new ThreadGroup("SIDE_SERVER");

    private SidedThreadGroups() {
    }
}
