// Stand-in for Goety's ServantSpawnEggItem: a spawn egg whose mob comes out as a servant owned by the player.
package com.Polarice3.Goety.common.items;

import com.Polarice3.Goety.api.entities.IOwned;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeSpawnEggItem;

import java.util.function.Supplier;

public class ServantSpawnEggItem extends ForgeSpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> servantType;

    public ServantSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(type, backgroundColor, highlightColor, props);
        this.servantType = type;
    }

    /** Spawns the servant on the block looked at (within 8 blocks) or 2 blocks ahead, owned by the player. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResultHolder.m_19090_(stack);
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(8.0D));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 spot;
        if (hit != null && hit.m_6662_() != HitResult.Type.MISS) {
            BlockPos above = hit.m_82425_().m_7494_();
            spot = new Vec3(above.m_123341_() + 0.5D, above.m_123342_(), above.m_123343_() + 0.5D);
        } else {
            spot = player.m_20182_().m_82549_(player.m_20252_(1.0F).m_82490_(2.0D));
        }
        Mob mob = this.servantType.get().m_20615_(level);
        if (mob == null) return InteractionResultHolder.m_19100_(stack);
        mob.m_7678_(spot.f_82479_, spot.f_82480_, spot.f_82481_, player.m_146908_(), 0.0F);
        mob.m_6518_(serverLevel, serverLevel.m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        if (mob instanceof IOwned owned) owned.setTrueOwner(player);
        serverLevel.m_7967_(mob);
        if (!player.m_7500_()) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    /** Used on a block: the servant comes out on that block (or beside it), owned by the player. */
    @Override
    public net.minecraft.world.InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) return net.minecraft.world.InteractionResult.SUCCESS;
        BlockPos pos = context.m_8083_();
        BlockPos spawnAt = level.m_8055_(pos).m_60795_() ? pos : pos.m_121945_(context.m_43719_());
        Mob mob = this.servantType.get().m_20615_(level);
        if (mob == null) return net.minecraft.world.InteractionResult.PASS;
        Player player = context.m_43723_();
        mob.m_7678_(spawnAt.m_123341_() + 0.5D, spawnAt.m_123342_(), spawnAt.m_123343_() + 0.5D,
                player == null ? 0.0F : player.m_146908_() + 180.0F, 0.0F);
        mob.m_6518_(serverLevel, serverLevel.m_6436_(spawnAt), MobSpawnType.SPAWN_EGG, null, null);
        if (player != null && mob instanceof IOwned owned) owned.setTrueOwner(player);
        serverLevel.m_7967_(mob);
        if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        return net.minecraft.world.InteractionResult.CONSUME;
    }
}
