// Stand-in for Goety's HauntedGlassBlock: glass that stops players and lets other entities pass, or the reverse when isPlayerOnly.
package com.Polarice3.Goety.common.blocks;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class HauntedGlassBlock extends Block {
    protected final boolean isPlayerOnly;
    protected final boolean isTinted;

    public HauntedGlassBlock(BlockBehaviour.Properties properties, boolean isPlayerOnly, boolean isTinted) {
        super(properties);
        this.isPlayerOnly = isPlayerOnly;
        this.isTinted = isTinted;
    }

    @Override
    public boolean stopsEntity(BlockState state, Entity entity) {
        return (entity instanceof Player) != isPlayerOnly;
    }
}
