// Stand-in for Minecraft's SpawnEggItem: using it on a block spawns its entity there.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class SpawnEggItem extends Item {
    @Nullable
    private final EntityType<?> defaultType;
    private final int backgroundColor;
    private final int highlightColor;

    public SpawnEggItem(@Nullable EntityType<? extends Mob> type, int backgroundColor, int highlightColor, Item.Properties properties) {
        super(properties);
        this.defaultType = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** getColor: 0 is the background, 1 the spots. */
    public int m_43211_(int layer) { return layer == 0 ? backgroundColor : highlightColor; }

    /** getType */
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) { return defaultType; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel serverLevel)) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        BlockPos pos = context.m_8083_();
        // The clicked block is reused only when it is air, while Minecraft reuses it whenever its
        // collision shape is empty.
        BlockPos spawnAt = level.m_8055_(pos).m_60795_() ? pos : pos.m_121945_(context.m_43719_());
        // The tag is ignored by getType in this stub, so the default type always spawns, while
        // Minecraft reads an entity id from the stack's EntityTag.
        EntityType<?> type = m_43228_(stack.m_41783_());
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity == null) return InteractionResult.PASS;
        Player player = context.m_43723_();
        entity.m_7678_(spawnAt.m_123341_() + 0.5D, spawnAt.m_123342_(), spawnAt.m_123343_() + 0.5D,
                player == null ? 0.0F : player.m_146908_() + 180.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.m_6518_(serverLevel, serverLevel.m_6436_(spawnAt), MobSpawnType.SPAWN_EGG, null, null);
        }
        serverLevel.m_7967_(entity);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
