// Stand-in for Forge's KeyConflictContext: where a key mapping is active.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    /** Everywhere: clashes with every context. */
    UNIVERSAL,
    /** While a screen is open. */
    GUI,
    /** While no screen is open. */
    IN_GAME;

    @Override
    public boolean conflicts(IKeyConflictContext other) {
        // GUI or IN_GAME against UNIVERSAL gives true here, while Forge's gives false for those
        // and relies on UNIVERSAL's own check.
        return this == UNIVERSAL || other == UNIVERSAL || this == other;
    }
}
