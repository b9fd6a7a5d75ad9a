// Stand-in for Minecraft's BlockPathTypes: path node kinds with their default malus.
package net.minecraft.world.level.pathfinder;

/**
 * Holds fewer kinds than Minecraft's enum, which also has POWDER_SNOW and others.
 */
public enum BlockPathTypes {
    BLOCKED(-1.0F),
    OPEN(0.0F),
    WALKABLE(0.0F),
    TRAPDOOR(0.0F),
    FENCE(-1.0F),
    LAVA(-1.0F),
    WATER(8.0F),
    WATER_BORDER(8.0F),
    RAIL(0.0F),
    DANGER_FIRE(8.0F),
    DAMAGE_FIRE(16.0F),
    DANGER_OTHER(8.0F),
    DAMAGE_OTHER(-1.0F),
    DOOR_OPEN(0.0F),
    DOOR_WOOD_CLOSED(-1.0F),
    DOOR_IRON_CLOSED(-1.0F),
    LEAVES(-1.0F);

    private final float malus;

    BlockPathTypes(float malus) { this.malus = malus; }

    /** getMalus */
    public float m_77124_() { return malus; }
}
