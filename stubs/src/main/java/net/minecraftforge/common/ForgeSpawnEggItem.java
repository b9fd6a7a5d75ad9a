// Stand-in for Forge's ForgeSpawnEggItem: a spawn egg whose type comes from a supplier; using it spawns that type.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
    }

    /** getType: the supplier's type (resolved after registration). */
    @Override
    public EntityType<?> m_43228_(CompoundTag tag) {
        // The tag is ignored here, while vanilla getType first takes an EntityTag id from it.
        return typeSupplier.get();
    }

    /**
     * Use in the air: spawns the entity two blocks ahead of the player at the player's height (a use
     * on a block spawns at the clicked block, through SpawnEggItem's useOn); used up unless creative.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(stack, true);
        }
        // This spawns in the air, while SpawnEggItem's use spawns only at a targeted water source
        // and otherwise passes.
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        double len = flat.m_82553_();
        Vec3 dir = len < 1.0E-4D ? Vec3.f_82478_ : flat.m_82490_(2.0D / len);
        Vec3 at = player.m_20182_().m_82549_(dir);
        EntityType<?> type = m_43228_(stack.m_41783_());
        Entity entity = type.m_20615_(serverLevel);
        if (entity == null) {
            return InteractionResultHolder.m_19098_(stack);
        }
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, player.m_146908_() + 180.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.m_6518_(serverLevel, serverLevel.m_6436_(mob.m_20183_()), MobSpawnType.SPAWN_EGG, null, null);
        }
        serverLevel.m_7967_(entity);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, false);
    }
}
