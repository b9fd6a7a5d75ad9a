// Stand-in for Minecraft's BlockBehaviour: the block properties this mod sets, kept for BlockState to read.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Stores the properties given at construction and reads only explosion resistance back. Several
 * predicate defaults in Properties differ from Minecraft's.
 */
public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties f_60439_;

    protected BlockBehaviour(BlockBehaviour.Properties properties) {
        this.f_60439_ = properties;
    }

    /** getExplosionResistance */
    public float m_7325_() { return f_60439_.explosionResistance; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        boolean requiresCorrectToolForDrops;
        boolean noLootTable;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean isAir;
        MapColor mapColor = MapColor.f_283808_;
        NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
        PushReaction pushReaction = PushReaction.NORMAL;
        /**
         * This default allows spawning on every state, where Minecraft's default needs a sturdy
         * top face and low light emission.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, g, p, t) -> true;
        /**
         * These three defaults return true for every state, where Minecraft's defaults test the
         * state's collision shape.
         */
        StatePredicate isRedstoneConductor = (s, g, p) -> true;
        StatePredicate isSuffocating = (s, g, p) -> true;
        StatePredicate isViewBlocking = (s, g, p) -> true;

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** strength(value) */
        public Properties m_60978_(float value) { return m_60913_(value, value); }

        /** sound */
        public Properties m_60918_(SoundType soundType) { this.soundType = soundType; return this; }

        /** requiresCorrectToolForDrops */
        public Properties m_60999_() { this.requiresCorrectToolForDrops = true; return this; }

        /** mapColor */
        public Properties m_284180_(MapColor color) { this.mapColor = color; return this; }

        /** instrument */
        public Properties m_280658_(NoteBlockInstrument instrument) { this.instrument = instrument; return this; }

        /** noLootTable */
        public Properties m_222994_() { this.noLootTable = true; return this; }

        /** noOcclusion */
        public Properties m_60955_() { this.canOcclude = false; return this; }

        /** noCollission */
        public Properties m_60910_() { this.hasCollision = false; this.canOcclude = false; return this; }

        /** air */
        public Properties m_280170_() { this.isAir = true; return this; }

        /** isValidSpawn */
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { this.isValidSpawn = p; return this; }

        /** isRedstoneConductor */
        public Properties m_60924_(StatePredicate p) { this.isRedstoneConductor = p; return this; }

        /** isSuffocating */
        public Properties m_60960_(StatePredicate p) { this.isSuffocating = p; return this; }

        /** isViewBlocking */
        public Properties m_60971_(StatePredicate p) { this.isViewBlocking = p; return this; }

        /** pushReaction */
        public Properties m_278166_(PushReaction reaction) { this.pushReaction = reaction; return this; }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }
}
