// Stand-in for Forge's ForgeHooks: the hooks the game and this mod call, and the entity attribute map.
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ForgeHooks {
    /** Filled by EntityAttributeCreationEvent.put; read with getAttributesView().get(type). */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new ConcurrentHashMap<>();

    private ForgeHooks() {
    }

    /** The attribute suppliers the mods gave per entity type (live map; the host posts the creation event with it). */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributesView() {
        return ATTRIBUTES;
    }

    /** Posts LivingAttackEvent; false when a listener canceled it. */
    public static boolean onLivingAttack(LivingEntity entity, DamageSource src, float amount) {
        // This posts for players too, while Forge's returns true for a player without posting and
        // leaves that to onPlayerAttack.
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, src, amount));
    }

    /** Posts EntityTravelToDimensionEvent before a dimension change; false when canceled. */
    public static boolean onTravelToDimension(Entity entity, ResourceKey<Level> dimension) {
        return !MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(entity, dimension));
    }

    /** Posts RightClickItem before an item's use; null when not canceled, else the result to return. */
    public static InteractionResult onItemRightClick(Player player, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem evt = new PlayerInteractEvent.RightClickItem(player, hand);
        MinecraftForge.EVENT_BUS.post(evt);
        return evt.isCanceled() ? evt.getCancellationResult() : null;
    }

    /** Posts RightClickBlock; the caller reads isCanceled/getUseBlock/getUseItem. */
    public static PlayerInteractEvent.RightClickBlock onRightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock evt = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        MinecraftForge.EVENT_BUS.post(evt);
        return evt;
    }

    /** Posts LeftClickBlock; the caller reads isCanceled/getUseBlock/getUseItem. */
    public static PlayerInteractEvent.LeftClickBlock onLeftClickBlock(Player player, BlockPos pos, Direction face) {
        PlayerInteractEvent.LeftClickBlock evt = new PlayerInteractEvent.LeftClickBlock(player, pos, face);
        MinecraftForge.EVENT_BUS.post(evt);
        return evt;
    }
}
