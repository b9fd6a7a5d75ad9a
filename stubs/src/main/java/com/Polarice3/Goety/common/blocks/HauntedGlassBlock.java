// Stand-in for Goety's HauntedGlassBlock: a glass block whose two flags say whether mobs and players may pass it (the only caller passes false, false: solid).
package com.Polarice3.Goety.common.blocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class HauntedGlassBlock extends Block {
    protected final boolean mobsPass;
    protected final boolean playersPass;

    public HauntedGlassBlock(BlockBehaviour.Properties properties, boolean mobsPass, boolean playersPass) {
        super(properties);
        this.mobsPass = mobsPass;
        this.playersPass = playersPass;
    }
}
