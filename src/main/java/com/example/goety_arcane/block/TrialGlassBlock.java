/*
 * Defines a glass block whose behaviour is fixed entirely in its constructor: it passes a
 * properties builder and two false flags to the HauntedGlassBlock parent and adds no methods of
 * its own.
 */
package com.example.goety_arcane.block;

import com.Polarice3.Goety.common.blocks.HauntedGlassBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Unbreakable, non-occluding glass built on Goety's
 * {@link com.Polarice3.Goety.common.blocks.HauntedGlassBlock}. Mobs cannot spawn on
 * it and pistons cannot move it.
 */
public class TrialGlassBlock extends HauntedGlassBlock {

    public TrialGlassBlock() {
        // Every predicate lambda ignores its arguments and returns false, so the answer is the
        // same for any state, position or entity type. The floats -1.0F and 3600000.0F go to the
        // same builder call that ModBlocks gives 3.0F and 6.0F. The two trailing false arguments
        // belong to the parent constructor.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283869_)
                .m_280658_(NoteBlockInstrument.HAT)
                .m_60913_(-1.0F, 3600000.0F)
                .m_222994_()
                .m_60918_(SoundType.f_56744_)
                .m_60955_()
                .m_60922_((state, reader, pos, type) -> false)
                .m_60924_((state, reader, pos) -> false)
                .m_60960_((state, reader, pos) -> false)
                .m_60971_((state, reader, pos) -> false)
                .m_278166_(PushReaction.IGNORE),
                false, false);
    }

}
