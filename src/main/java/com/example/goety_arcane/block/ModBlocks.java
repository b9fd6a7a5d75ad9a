/*
 * Sets up a Forge block register under the "goety_arcane" namespace and adds two entries to it: a
 * plain Block built from a chained properties builder, and a TrialGlassBlock. Each entry is
 * registered through a supplier, so the block object is built only when the registry fires.
 */
package com.example.goety_arcane.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Blocks registered by this mod. */
public class ModBlocks {

    /**
     * Entries are created only once this register is hooked to a mod event bus; until then the
     * RegistryObject fields cannot be resolved.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "goety_arcane");

    public static final RegistryObject<Block> HOLLOW_YELLOW_SKY =
            BLOCKS.register("hollow_yellow_sky", () -> new Block(
                    BlockBehaviour.Properties.m_284310_()
                            .m_60913_(3.0F, 6.0F)
                            .m_60918_(SoundType.f_56742_)
                            .m_60999_()));

    /** Glass divider block (extends {@link com.Polarice3.Goety.common.blocks.HauntedGlassBlock}). */
    public static final RegistryObject<Block> TRIAL_GLASS =
            BLOCKS.register("trial_glass", TrialGlassBlock::new);

}
