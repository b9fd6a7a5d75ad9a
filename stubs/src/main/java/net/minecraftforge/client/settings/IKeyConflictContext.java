// Stand-in for Forge's IKeyConflictContext: whether two key mappings' contexts can clash.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean conflicts(IKeyConflictContext other);
}
