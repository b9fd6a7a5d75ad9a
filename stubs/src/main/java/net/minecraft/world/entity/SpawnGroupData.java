// Stand-in for Minecraft's SpawnGroupData: a marker interface for spawn data.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
