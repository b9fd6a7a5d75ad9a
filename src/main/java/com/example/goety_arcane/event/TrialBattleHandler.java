/*
 * Runs a timed duel in a dedicated dimension between a servant rebuilt from a test book's stored
 * config and an arcane sorcerer picked by tier, while the owning player watches from a floor above
 * with protective effects. begin sets up the arena, spawns both fighters and records a single
 * static Trial; the server tick then counts it down, keeps the fighters on each other and inside
 * the arena, and ends it on timeout, while the death event ends it when either fighter dies.
 * endTrial marks the book as allowed on a draw or a servant death, removes every non-player entity
 * from the realm and returns the player. The Trial is also written to level saved data so a
 * restart can resume or abort it. Other event handlers let an allowed book spawn its servant in
 * the world and give the book back when that servant dies.
 */
package com.example.goety_arcane.event;

import com.Polarice3.Goety.common.effects.GoetyEffects;
import com.example.goety_arcane.entity.ArcaneSorcerer6Alpha;
import com.example.goety_arcane.entity.CustomWizardServant;
import com.example.goety_arcane.entity.ModEntities;
import com.example.goety_arcane.item.TestBookItem;
import com.example.goety_arcane.world.TestBookStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Test book trials: a servant built from the book's stored config fights an
 * arcane sorcerer of the book's tier in the trial realm while the player
 * watches. A draw or the servant's death marks the book as allowed.
 */
public class TrialBattleHandler {

    public static final ResourceKey<Level> TRIAL_REALM = ResourceKey.create(
            net.minecraft.core.registries.Registries.DIMENSION,
            new net.minecraft.resources.ResourceLocation(
                    "goety_arcane", "trial_realm"));

    /**
     * 4800 ticks at the standard 20 ticks per second; the boss bar shows timer divided by this
     * value.
     */
    public static final int BATTLE_DURATION = 4800;   // 4 minutes
    /** Player floor height above the realm's minimum build height. */
    public static final int FLOOR_Y_OFFSET = 6;
    /** Fighter spawn height above the realm's minimum build height. */
    public static final int MOB_FLOOR_Y_OFFSET = 1;
    /** Fighters further than this from the origin on x or z are pulled back. */
    public static final int ARENA_RADIUS = 24;

    /**
     * The only running trial, shared by every handler and static query; null means none runs, and
     * begin refuses to start a second one while it is set.
     */
    private static Trial active = null;

    /**
     * Everything needed to finish a trial: the UUIDs that tie players, fighters and the book to
     * it, the remaining ticks, the player's return position and facing, and the boss bar. persist
     * and resumeOrAbort write and read the same fields except the bar, which is rebuilt.
     */
    static class Trial {
        UUID playerId;
        UUID servantId;
        UUID sorcererId;
        UUID bookUuid;
        int  tier;
        int  timer;
        ResourceKey<Level> returnDim;
        double rx, ry, rz;
        float ryaw, rpitch;
        ServerBossEvent bar;
    }

    /**
     * Starts a trial only when the realm exists, no trial is active, the player is outside the
     * realm and the book's config is in storage; every failed check returns before anything in the
     * world changes.
     */
    public static void begin(ServerPlayer player, ItemStack book, int tier) {
        MinecraftServer server = player.server;
        ServerLevel realm = server.getLevel(TRIAL_REALM);
        if (realm == null) {
            player.displayClientMessage(Component.translatable(
                    "message.goety_arcane.trial_missing_dim"), false);
            return;
        }
        if (active != null) {       // one trial at a time
            player.displayClientMessage(Component.translatable("message.goety_arcane.trial_occupied"), false);
            return;
        }
        if (player.level().dimension() == TRIAL_REALM) return;   // already in

        // The UUID keys the book's config in TestBookStorage; a book without stored config quietly
        // does nothing.
        UUID bookUuid = TestBookItem.ensureData(book, tier);
        CompoundTag cfg = TestBookStorage.get().get(bookUuid);
        if (cfg == null) return;

        int floorY = realm.getMinBuildHeight() + FLOOR_Y_OFFSET;
        int mobY   = realm.getMinBuildHeight() + MOB_FLOOR_Y_OFFSET;

        // The chunks are force-loaded before the floor repair and the entity sweep so both work on
        // loaded chunks, and they stay loaded until endTrial releases them.
        forceLoadArea(realm, true);
        repairArenaFloor(realm);
        // Clear leftover entities.
        // Snapshot to a list before discarding to avoid concurrent modification.
        List<Entity> stale = new ArrayList<>();
        // Players are kept; every other loaded entity, including fighters left by an earlier
        // trial, is removed.
        for (Entity e : realm.getEntities().getAll()) {
            if (e instanceof Player) continue;
            stale.add(e);
        }
        for (Entity e : stale) e.discard();

        // Captured before the teleport so endTrial can put the player back exactly where and how
        // they stood.
        ResourceKey<Level> returnDim = player.level().dimension();
        double rx = player.getX(), ry = player.getY(), rz = player.getZ();
        float ryaw = player.getYRot(), rpitch = player.getXRot();

        // The fighters spawn 9 blocks apart on the x axis, servant at x -4.5 and sorcerer at x
        // 4.5, both at z 0.5; clampToArena pulls them back to these same points.
        CustomWizardServant servant = spawnServantFromConfig(realm, player, cfg, tier, -4.5, mobY, 0.5);
        Mob sorcerer = spawnSorcerer(realm, tier, 4.5, mobY);
        // If either spawn fails, for example a tier outside 1-12 makes spawnSorcerer return null,
        // the other fighter is discarded and no trial starts, although the chunks forced above
        // stay forced.
        if (servant == null || sorcerer == null) {
            if (servant != null) servant.discard();
            if (sorcerer != null) sorcerer.discard();
            return;
        }

        servant.setTarget(sorcerer);
        sorcerer.setTarget(servant);  // immediate aggro

        // Puts the player 9 blocks from the fighters' line at z 9.5 with yaw 180, which faces
        // toward negative z, where the fight is.
        player.teleportTo(realm, 0.5, floorY, 9.5, 180.0F, 0.0F);
        applySpectatorBuffs(player);

        ServerBossEvent bar = new ServerBossEvent(Component.translatable(
                "trial.goety_arcane.title", romanOf(tier)),
                BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
        bar.setProgress(1);
        bar.addPlayer(player);

        Trial t = new Trial();
        t.playerId = player.getUUID();
        t.servantId = servant.getUUID();
        t.sorcererId = sorcerer.getUUID();
        t.bookUuid = bookUuid;
        t.tier = tier;
        t.timer = BATTLE_DURATION;
        t.returnDim = returnDim;
        t.rx = rx; t.ry = ry; t.rz = rz; t.ryaw = ryaw; t.rpitch = rpitch;
        t.bar = bar;
        // active must be set before persist, since persist reads active and would otherwise save
        // an empty payload.
        active = t;
        persist(realm);
        player.displayClientMessage(Component.translatable("message.goety_arcane.trial_started"), false);
    }

    @Nullable
    public static CustomWizardServant spawnServantFromConfig(ServerLevel level, Player owner, CompoundTag cfg, int tier, double x, double y, double z) {
        CustomWizardServant servant = ModEntities.CUSTOM_WIZARD_SERVANT.get().create(level);
        if (servant == null) return null;
        servant.setPos(x, y, z);
        servant.setTier(Math.min(tier, 6));
        // The stored slots are copied into a fresh ArrayList before being handed to the servant.
        java.util.ArrayList<ItemStack> slots = new java.util.ArrayList<>(TestBookItem.readStoredSlots(cfg));
        servant.loadFromBookInventory(slots, cfg);
        servant.setTrueOwner(owner);
        servant.setHealth(servant.getMaxHealth());
        level.addFreshEntity(servant);
        return servant;
    }

    /** Tiers 1-5 use their own sorcerer, 6-9 the tier VI sorcerer and 10-12 the VI alpha. */
    @Nullable
    private static Mob spawnSorcerer(ServerLevel level, int tier, double x, double floorY) {
        // Tiers 7-9 and 10-12 share one entity type each; they differ only in the gear and effects
        // given by equipSorcererForTrial.
        EntityType<?> type = switch (tier) {
            case 1 -> ModEntities.ARCANE_SORCERER.get();
            case 2 -> ModEntities.ARCANE_SORCERER_2.get();
            case 3 -> ModEntities.ARCANE_SORCERER_3.get();
            case 4 -> ModEntities.ARCANE_SORCERER_4.get();
            case 5 -> ModEntities.ARCANE_SORCERER_5.get();
            case 6, 7, 8, 9 -> ModEntities.ARCANE_SORCERER_6.get();
            case 10, 11, 12 -> ModEntities.ARCANE_SORCERER_6_ALPHA.get();
            default -> null;
        };
        if (type == null) return null;
        Entity e = type.create(level);
        if (!(e instanceof Mob mob)) return null;
        mob.setPos(x, floorY, 0.5);
        // Persistence keeps the sorcerer from despawning during a four-minute fight.
        mob.setPersistenceRequired();
        equipSorcererForTrial(mob, tier);
        level.addFreshEntity(mob);
        return mob;
    }

    /** Alpha aura effects: frost, fire and electrified. */
    private static MobEffect[] alphaAuras() {
        return new MobEffect[]{
                GoetyEffects.FROSTY_AURA.get(),
                GoetyEffects.FIERY_AURA.get(),
                GoetyEffects.ELECTRIFIED.get()
        };
    }

    /**
     * Tiers 1-6 get nothing extra. 7, 8 and 9 wear the dark armour set at Protection 0, 2 and 4,
     * and tier 9 also gets one aura picked at random. 10 gets the alpha loadout, 11 adds
     * Protection II armour and regeneration, and 12 adds Protection IV armour, power leggings,
     * regeneration, shielding and rallied. Every effect here uses duration -1, which lasts until
     * removed.
     */
    private static void equipSorcererForTrial(Mob mob, int tier) {
        switch (tier) {
            case 7 -> { dressDarkSet(mob, 0); }
            case 8 -> { dressDarkSet(mob, 2); }
            case 9 -> {
                dressDarkSet(mob, 4);
                MobEffect[] pool = alphaAuras();
                mob.addEffect(new MobEffectInstance(pool[mob.getRandom().nextInt(pool.length)], -1, 2, false, true));
            }
            case 10 -> { setupAlpha(mob); }
            case 11 -> { setupAlpha(mob); dressDarkSet(mob, 2); mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, -1, 0, false, true)); }
            case 12 -> {
                setupAlpha(mob);
                dressDarkSet(mob, 4);
                // dressDarkSet runs first, so these leggings replace the dark leggings it put in
                // the legs slot.
                mob.setItemSlot(EquipmentSlot.LEGS, applyProt(new ItemStack(com.example.goety_arcane.item.ModItems.POWER_LEGGINGS.get()), 4));
                mob.addEffect(new MobEffectInstance(MobEffects.REGENERATION, -1, 0, false, true));
                mob.addEffect(new MobEffectInstance(GoetyEffects.SHIELDING.get(), -1, 4, false, true));
                mob.addEffect(new MobEffectInstance(GoetyEffects.RALLIED.get(), -1, 4, false, true));
            }
        }
    }

    /**
     * Unlike tier 9, which gets one random aura, alpha tiers get all three auras at amplifier 2.
     */
    private static void setupAlpha(Mob mob) {
        // Main hand comes from the alpha's own weapon pick.
        mob.setItemSlot(EquipmentSlot.MAINHAND, ArcaneSorcerer6Alpha.alphaMainHand());
        mob.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(com.example.goety_arcane.item.ModItems.POWER_DAGGER.get()));
        // All three aura effects.
        for (MobEffect aura : alphaAuras()) {
            mob.addEffect(new MobEffectInstance(aura, -1, 2, false, true));
        }
    }

    private static void dressDarkSet(Mob mob, int protectionLevel) {
        mob.setItemSlot(EquipmentSlot.HEAD,  applyProt(new ItemStack(
                com.Polarice3.Goety.common.items.ModItems.DARK_HELMET.get()), protectionLevel));
        mob.setItemSlot(EquipmentSlot.CHEST, applyProt(new ItemStack(
                com.Polarice3.Goety.common.items.ModItems.DARK_CHESTPLATE.get()), protectionLevel));
        mob.setItemSlot(EquipmentSlot.LEGS,  applyProt(new ItemStack(
                com.Polarice3.Goety.common.items.ModItems.DARK_LEGGINGS.get()), protectionLevel));
        mob.setItemSlot(EquipmentSlot.FEET,  applyProt(new ItemStack(
                com.Polarice3.Goety.common.items.ModItems.DARK_BOOTS.get()), protectionLevel));
    }

    /**
     * Level 0 leaves the stack unenchanted, which is how tier 7 gets plain dark armour.
     */
    private static ItemStack applyProt(ItemStack stack, int level) {
        if (level > 0) stack.enchant(net.minecraft.world.item.enchantment.Enchantments.ALL_DAMAGE_PROTECTION, level);
        return stack;
    }

    // Duration of the spectator buffs; they are renewed every this many ticks.
    private static final int SPECTATOR_BUFF_TICKS = 120;
    /** ISB's true_invisibility effect id (if installed). */
    private static final net.minecraft.resources.ResourceLocation ISB_TRUE_INVIS =
            new net.minecraft.resources.ResourceLocation("irons_spellbooks", "true_invisibility");

    /** While watching: resistance, regeneration and weakness, plus ISB's
     * true invisibility when that effect is registered. */
    private static void applySpectatorBuffs(ServerPlayer player) {
        // Amplifier 4 is Resistance V, which in vanilla blocks all damage; regeneration and
        // weakness are at amplifier 9. The three flags are ambient off, particles hidden and icon
        // shown.
        player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, SPECTATOR_BUFF_TICKS, 4, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, SPECTATOR_BUFF_TICKS, 9, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, SPECTATOR_BUFF_TICKS, 9, false, false, true));
        // The effect is looked up by id, so when no such effect is registered the lookup gives
        // null and the player watches without it.
        var invis = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ISB_TRUE_INVIS);
        if (invis != null) {
            player.addEffect(new MobEffectInstance(invis, SPECTATOR_BUFF_TICKS, 0, false, false, true));
        }
    }

    /**
     * Removes these effects by type, so any resistance, regeneration or weakness the player had
     * from elsewhere is removed too.
     */
    private static void clearSpectatorBuffs(@Nullable ServerPlayer player) {
        if (player == null) return;
        player.removeEffect(MobEffects.DAMAGE_RESISTANCE);
        player.removeEffect(MobEffects.REGENERATION);
        player.removeEffect(MobEffects.WEAKNESS);
        var invis = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.get(ISB_TRUE_INVIS);
        if (invis != null) player.removeEffect(invis);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, in the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        ServerLevel realm = server.getLevel(TRIAL_REALM);
        if (realm != null) {
            // Keep the realm at a fixed time of day.
            realm.setDayTime(6000L);
            // Keep the weather clear.
            if (server.getTickCount() % 100 == 0) {
                // 100000 ticks of clear weather; renewing it every 100 ticks means it never runs
                // out.
                realm.setWeatherParameters(100000, 0, false, false);
            }
            // Replenish missing floor blocks only while someone is there — `repairArenaFloor`
            // walks a 65×65 area and is too heavy to run every tick.
            boolean occupied = !realm.players().isEmpty();
            // Every 5th tick the floor check walks 65 by 65 columns, 5 blocks each, about 21000
            // block lookups.
            if (occupied && server.getTickCount() % 5 == 0) {
                repairArenaFloor(realm);
            }
        }
        // After a restart active starts out null while the saved payload may still hold a trial;
        // this is where it is picked up again.
        if (active == null && realm != null) {
            TrialStateData data = realm.getDataStorage().computeIfAbsent(
                    TrialStateData::load, TrialStateData::new, "goety_arcane_trial_state");
            if (data.payload != null && !data.payload.isEmpty()) {
                resumeOrAbort(server, realm, data);
            }
        }
        if (active == null) return;

        Trial t = active;
        ServerPlayer player = server.getPlayerList().getPlayer(t.playerId);
        // The timer is not decremented while the player is offline, so the remaining time is kept
        // for when they log back in.
        if (player == null) return;    // offline: the trial waits for the player to log back in
        // Leaving the realm ends the trial as PLAYER_LOST, which neither teleports the player back
        // nor sends a message.
        if (player.isRemoved() || player.level().dimension() != TRIAL_REALM) {
            endTrial(realm(server, t), t, Outcome.PLAYER_LOST);
            return;
        }

        t.timer--;
        // Example: 1200 ticks left gives 1200 / 4800 = 0.25 of the bar. The timer can go below
        // zero, so the value is clamped at 0.
        t.bar.setProgress(Math.max(0, t.timer / (float) BATTLE_DURATION));
        // Renew the spectator buffs before they run out and save the progress.
        if (server.getTickCount() % SPECTATOR_BUFF_TICKS == 0) {
            applySpectatorBuffs(player);
            persist(realm);
        }

        ServerLevel rl = realm(server, t);
        if (rl == null) { endTrial(null, t, Outcome.PLAYER_LOST); return; }
        Entity servant = rl.getEntity(t.servantId);
        Entity sorcerer = rl.getEntity(t.sorcererId);
        boolean sAlive = servant instanceof LivingEntity && servant.isAlive();
        boolean oAlive = sorcerer instanceof LivingEntity && sorcerer.isAlive();
        // A fighter that is missing, for example not loaded, also returns here; the timer keeps
        // counting below zero and the draw fires on the first tick both are found alive again.
        if (!sAlive || !oAlive) return;    // death handled via LivingDeathEvent

        // Re-target if a mob dropped its aggro.
        if (servant instanceof Mob sm && (sm.getTarget() == null || !sm.getTarget().isAlive()))
            sm.setTarget(sorcerer instanceof LivingEntity sl ? sl : null);
        // Each fighter is pointed only at the other, never at the watching player.
        if (sorcerer instanceof Mob om && (om.getTarget() == null || !om.getTarget().isAlive()))
            om.setTarget(servant instanceof LivingEntity sl ? sl : null);
        clampToArena((LivingEntity) servant, (LivingEntity) sorcerer);
        // A draw is checked last, so a fighter that died on this same tick has already ended the
        // trial through its death event.
        if (t.timer <= 0) endTrial(rl, t, Outcome.DRAW);
    }

    /**
     * The bound is a square: a fighter is pulled back when either x or z is beyond 24, for example
     * at (30, y, 3). It keeps its height and goes to its own start point at z 0.5.
     */
    private void clampToArena(LivingEntity servant, LivingEntity sorcerer) {
        for (LivingEntity e : new LivingEntity[]{servant, sorcerer}) {
            if (Math.abs(e.getX()) <= ARENA_RADIUS && Math.abs(e.getZ()) <= ARENA_RADIUS) continue;
            double nx = (e == servant) ? -4.5 : 4.5;
            e.teleportTo(nx, e.getY(), 0.5);
            // Loads the chunk at the new position so the fighter arrives in a loaded chunk.
            if (e.level() instanceof ServerLevel sl) sl.getChunkAt(BlockPos.containing(nx, e.getY(), 0.5));
        }
    }

    @Nullable
    private ServerLevel realm(MinecraftServer server, Trial t) {
        return server.getLevel(TRIAL_REALM);
    }

    /**
     * Highest priority lets the outcome be recorded before listeners with lower priority handle
     * the same death.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide) return;
        Trial t = active;
        if (t == null) return;
        UUID dead = event.getEntity().getUUID();
        // The cast is valid because client-side deaths have returned above; only deaths inside the
        // realm can end the trial.
        ServerLevel rl = (ServerLevel) event.getEntity().level();
        if (rl.dimension() != TRIAL_REALM) return;
        if (dead.equals(t.servantId)) endTrial(rl, t, Outcome.SERVANT_DIED);
        else if (dead.equals(t.sorcererId)) endTrial(rl, t, Outcome.SORCERER_DIED);
    }

    private enum Outcome { DRAW, SERVANT_DIED, SORCERER_DIED, PLAYER_LOST }

    /**
     * endTrial clears active before calling clearPersisted, so the saved payload is emptied; with
     * a null realm it takes the server from the lifecycle hooks.
     */
    private void endTrial(@Nullable ServerLevel realm, Trial t, Outcome outcome) {
        if (active == t) active = null;
        MinecraftServer server = realm == null
                ? net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer()
                : realm.getServer();

        // Only a draw or the servant's death allows the book. A sorcerer death or PLAYER_LOST
        // leaves the stored flag as it was.
        boolean allowed = (outcome == Outcome.DRAW || outcome == Outcome.SERVANT_DIED);
        if (allowed) {
            var storage = TestBookStorage.get();
            CompoundTag cfg = storage.get(t.bookUuid);
            if (cfg != null) {
                cfg.putByte("Allowed", (byte) 1);
                // The flag lives in the shared config, and the player's item stack gets a copy of
                // it through mirrorAllowed.
                storage.put(t.bookUuid, cfg);
            }
            ServerPlayer holder = server.getPlayerList().getPlayer(t.playerId);
            if (holder != null) mirrorAllowed(holder, t.bookUuid);
        }

        // Snapshot the realm's entities before discarding them to avoid
        // concurrent modification.
        if (realm == null) realm = server.getLevel(TRIAL_REALM);
        if (realm != null) {
            List<Entity> snapshot = new ArrayList<>();
            for (Entity e : realm.getEntities().getAll()) {
                if (e instanceof Player) continue;
                snapshot.add(e);
            }
            for (Entity e : snapshot) e.discard();
            // Releases the 5 by 5 chunks forced by begin or resumeOrAbort.
            forceLoadArea(realm, false);
            clearPersisted(realm);
        }

        t.bar.removeAllPlayers();

        ServerPlayer player = server.getPlayerList().getPlayer(t.playerId);
        // After PLAYER_LOST the player is left where they are and their spectator effects are not
        // removed here; they expire within 120 ticks.
        if (player != null && outcome != Outcome.PLAYER_LOST) {
            clearSpectatorBuffs(player);
            ServerLevel target = server.getLevel(t.returnDim);
            // If the saved return dimension no longer exists, the player goes to the overworld at
            // the saved coordinates.
            if (target == null) target = server.getLevel(Level.OVERWORLD);
            if (target != null) {
                player.teleportTo(target, t.rx, t.ry, t.rz, t.ryaw, t.rpitch);
            }
            String key = switch (outcome) {
                case DRAW          -> "message.goety_arcane.trial_draw";
                case SERVANT_DIED  -> "message.goety_arcane.trial_servant_died";
                // The default branch covers SORCERER_DIED, because PLAYER_LOST never gets past the
                // check above.
                default            -> "message.goety_arcane.trial_confiscated";
            };
            player.displayClientMessage(Component.translatable(key), false);
        }
    }

    /**
     * Sets GAAllowed on the first test book in the player's inventory whose data UUID matches, and
     * stops there; a book held elsewhere is not updated.
     */
    private static void mirrorAllowed(ServerPlayer player, UUID uuid) {
        Inventory inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!(s.getItem() instanceof TestBookItem)) continue;
            if (uuid.equals(TestBookItem.getDataUUID(s))) {
                s.getOrCreateTag().putByte("GAAllowed", (byte) 1);
                return;
            }
        }
    }

    @SubscribeEvent
    public void onPlayerLogin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        Trial t = active; if (t == null) return;
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!sp.getUUID().equals(t.playerId)) return;
        // The bar is shown again only if the player logs in inside the realm; otherwise the next
        // server tick ends the trial as PLAYER_LOST.
        if (sp.level().dimension() == TRIAL_REALM) t.bar.addPlayer(sp);
    }

    /**
     * Sneak-right-clicking a block with a test book cancels the block interaction and starts using
     * the item in that hand, but only while no trial runs.
     */
    @SubscribeEvent
    public void onRightClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide) return;
        if (!(event.getItemStack().getItem() instanceof TestBookItem)) return;
        if (!event.getEntity().isShiftKeyDown()) return;
        if (active != null) return;      // not while a trial is running
        event.setCanceled(true);
        event.getEntity().startUsingItem(event.getHand());
    }

    /**
     * Left-clicking a block with an allowed book that has stored config spawns its servant on top
     * of the block and uses up one book.
     */
    @SubscribeEvent
    public void onLeftClickBlock(net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock event) {
        if (event.getLevel().isClientSide) return;
        if (!(event.getItemStack().getItem() instanceof TestBookItem book)) return;
        // An allowed book spawns its servant on the clicked block and is used up.
        Player player = event.getEntity();
        if (!TestBookItem.isAllowed(event.getItemStack())) return;
        ItemStack stack = event.getItemStack();
        UUID uuid = TestBookItem.getDataUUID(stack); if (uuid == null) return;
        CompoundTag cfg = TestBookStorage.get().get(uuid); if (cfg == null) return;

        // Cancelling before the ServerLevel check stops the block from being hit or broken even if
        // the spawn does not happen.
        event.setCanceled(true);
        event.setUseItem(net.minecraftforge.eventbus.api.Event.Result.DENY);
        event.setUseBlock(net.minecraftforge.eventbus.api.Event.Result.DENY);

        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        BlockPos pos = event.getPos().above();
        // The tier comes from the book item itself, not from the stored config.
        int tier = book.tier;
        CustomWizardServant servant = spawnServantFromConfig(
                sl, player, cfg, tier, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (servant == null) return;
        // The tag and the two persistent values are what onServantDrops needs to give back a book
        // tied to the same config.
        servant.addTag(CustomWizardServantTags.TRIAL_SPAWNED);
        servant.getPersistentData().putUUID(CustomWizardServantTags.BOOK_UUID, uuid);
        servant.getPersistentData().putInt(CustomWizardServantTags.BOOK_TIER, tier);
        stack.shrink(1);
        player.displayClientMessage(Component.translatable("message.goety_arcane.trial_spawned"), true);
    }

    /**
     * When a servant spawned from a book dies, the book's stored Allowed flag is cleared and a
     * book of the same tier and UUID is added to the drops.
     */
    @SubscribeEvent
    public void onServantDrops(LivingDropsEvent event) {
        LivingEntity dead = event.getEntity();
        if (!(dead instanceof CustomWizardServant)) return;
        if (!dead.getTags().contains(CustomWizardServantTags.TRIAL_SPAWNED)) return;
        if (dead.level().isClientSide) return;

        CompoundTag pd = dead.getPersistentData();
        if (!pd.hasUUID(CustomWizardServantTags.BOOK_UUID)) return;

        UUID uuid = pd.getUUID(CustomWizardServantTags.BOOK_UUID);
        // The saved tier is clamped to 1 through TestBookItem.MAX_TIER; a missing value reads as 0
        // and becomes 1.
        int tier = Math.min(Math.max(pd.getInt(CustomWizardServantTags.BOOK_TIER), 1), TestBookItem.MAX_TIER);

        var storage = TestBookStorage.get();
        CompoundTag cfg = storage.get(uuid);
        // Clearing the flag before building the stack means makeBookStack reads the flag back from
        // storage only after it was reset.
        if (cfg != null && cfg.getByte("Allowed") > 0) {
            cfg.putByte("Allowed", (byte) 0);
            storage.put(uuid, cfg);
        }

        ItemStack bookStack = makeBookStack(tier, uuid);
        if (bookStack.isEmpty()) return;
        ItemEntity drop = new ItemEntity(dead.level(), dead.getX(), dead.getY(), dead.getZ(), bookStack);
        drop.setDefaultPickUpDelay();
        event.getDrops().add(drop);
    }

    /**
     * Looks the item up by id, for example tier 3 gives goety_arcane:test_book_3, and links it to
     * the config through GADataUUID. The caller adds no drop when the result is empty.
     */
    private static ItemStack makeBookStack(int tier, UUID uuid) {
        Item item = BuiltInRegistries.ITEM.get(new net.minecraft.resources.ResourceLocation(
                "goety_arcane", "test_book_" + tier));
        if (item == null) return ItemStack.EMPTY;
        ItemStack s = new ItemStack(item);
        s.getOrCreateTag().putUUID("GADataUUID", uuid);
        CompoundTag cfg = TestBookStorage.get().get(uuid);
        s.getOrCreateTag().putByte("GAAllowed", (byte) ((cfg != null && cfg.getByte("Allowed") > 0) ? 1 : 0));
        return s;
    }

    // ---- restart recovery ----------------------------------------------------

    static class TrialStateData extends SavedData {
        /**
         * An empty compound means no trial is saved; onServerTick tests exactly this to decide
         * whether to resume.
         */
        CompoundTag payload = new CompoundTag();

        /**
         * A save without a Trial entry loads as an empty payload, so it counts as no trial.
         */
        static TrialStateData load(CompoundTag tag) {
            TrialStateData d = new TrialStateData();
            d.payload = tag.getCompound("Trial");
            return d;
        }

        @Override public CompoundTag save(CompoundTag compound) {
            compound.put("Trial", payload);
            return compound;
        }
    }

    /**
     * Rebuilds the Trial and the boss bar from the saved payload and makes it active only if the
     * player is online, inside the realm and both fighters are found alive. Anything else,
     * including the player not being online yet on that first tick, ends it as PLAYER_LOST, which
     * removes the fighters and empties the save.
     */
    private void resumeOrAbort(MinecraftServer server, ServerLevel realm, TrialStateData data) {
        CompoundTag tag = data.payload;
        Trial t = new Trial();
        t.playerId = tag.getUUID("Player");
        t.servantId = tag.getUUID("Servant");
        t.sorcererId = tag.getUUID("Sorcerer");
        t.bookUuid = tag.getUUID("Book");
        t.tier = tag.getInt("Tier");
        t.timer = tag.getInt("Timer");
        t.returnDim = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
                new net.minecraft.resources.ResourceLocation(tag.getString("ReturnDim")));
        t.rx = tag.getDouble("Rx"); t.ry = tag.getDouble("Ry"); t.rz = tag.getDouble("Rz");
        t.ryaw = tag.getFloat("Ryaw"); t.rpitch = tag.getFloat("Rpitch");
        t.bar = new ServerBossEvent(Component.translatable("trial.goety_arcane.title", romanOf(t.tier)),
                BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
        t.bar.setProgress(Math.max(0, t.timer / (float) BATTLE_DURATION));

        ServerPlayer player = server.getPlayerList().getPlayer(t.playerId);
        Entity servant = realm.getEntity(t.servantId);
        Entity sorcerer = realm.getEntity(t.sorcererId);
        boolean ok = player != null && player.level().dimension() == TRIAL_REALM
                && servant instanceof LivingEntity sle && sle.isAlive()
                && sorcerer instanceof LivingEntity ole && ole.isAlive();

        if (ok) {
            active = t;
            t.bar.addPlayer(player);
            // The chunks are forced again here because this trial did not come through begin.
            forceLoadArea(realm, true);
        } else {
            endTrial(realm, t, Outcome.PLAYER_LOST);
        }
    }

    /**
     * Writes the active trial, or an empty payload when none runs, and marks the data dirty so it
     * is written on the next world save.
     */
    private static void persist(ServerLevel realm) {
        Trial t = active;
        TrialStateData data = realm.getDataStorage().computeIfAbsent(
                TrialStateData::load, TrialStateData::new, "goety_arcane_trial_state");
        if (t == null) data.payload = new CompoundTag();
        else {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("Player", t.playerId);
            tag.putUUID("Servant", t.servantId);
            tag.putUUID("Sorcerer", t.sorcererId);
            tag.putUUID("Book", t.bookUuid);
            tag.putInt("Tier", t.tier);
            tag.putInt("Timer", t.timer);
            tag.putString("ReturnDim", t.returnDim.location().toString());
            tag.putDouble("Rx", t.rx); tag.putDouble("Ry", t.ry); tag.putDouble("Rz", t.rz);
            tag.putFloat("Ryaw", t.ryaw); tag.putFloat("Rpitch", t.rpitch);
            data.payload = tag;
        }
        data.setDirty();
    }

    /**
     * Relies on the caller having cleared active first, so persist writes the empty payload.
     */
    private static void clearPersisted(ServerLevel realm) {
        realm.getDataStorage().computeIfAbsent(
                TrialStateData::load, TrialStateData::new, "goety_arcane_trial_state");
        persist(realm);
    }

    /** 5×5 chunks around the origin. */
    private static final int ARENA_CHUNK_RADIUS = 2;

    /**
     * Chunks -2 to 2 on both axes cover blocks -32 to 47, enough for the 24-block arena and the
     * floor repair, which goes from -32 to 32.
     */
    private static void forceLoadArea(ServerLevel realm, boolean load) {
        int r = ARENA_CHUNK_RADIUS;
        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
            realm.setChunkForced(dx, dz, load);
        }
    }

    /**
     * Tiers outside 1-12 fall back to the plain number, for example 13 gives "13".
     */
    private static String romanOf(int tier) {
        return switch (tier) { case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV";
            case 5 -> "V"; case 6 -> "VI"; case 7 -> "VI+I"; case 8 -> "VI+II"; case 9 -> "VI+III";
            case 10 -> "VI-\u0391"; case 11 -> "VI-\u0391+"; case 12 -> "VI-\u0391++"; default -> String.valueOf(tier); };
    }

    /** Refill the glass layers below the arena floor wherever they are missing. */
    private static void repairArenaFloor(ServerLevel realm) {
        Block glass = com.example.goety_arcane.block.ModBlocks.TRIAL_GLASS.get();
        int minY = realm.getMinBuildHeight();
        // With FLOOR_Y_OFFSET 6 the layers run from minY+1 to minY+5, five layers directly below
        // the player's floor height.
        int maxY = minY + FLOOR_Y_OFFSET - 1;
        // 32 blocks each way gives a 65 by 65 area centred on the origin.
        int r = 32;
        for (int x = -r; x <= r; x++) for (int z = -r; z <= r; z++) {
            // Y values from minY+1 up to just below the floor; minY itself is left untouched.
            for (int y = minY + 1; y <= maxY; y++) {
                BlockPos pos = new BlockPos(x, y, z);
                BlockState st = realm.getBlockState(pos);
                if (st.is(glass)) continue;
                // Only blocks that are not already glass are set, so an intact floor causes no
                // block updates.
                realm.setBlockAndUpdate(pos, glass.defaultBlockState());
            }
        }
    }

    /**
     * True only for the two fighters of the running trial; false whenever no trial is active.
     */
    public static boolean inTrial(Entity e) {
        Trial t = active;
        return t != null && (e.getUUID().equals(t.servantId) || e.getUUID().equals(t.sorcererId));
    }

    /** True iff `bookUuid` is the book of the active trial. */
    public static boolean isBookInTrial(UUID bookUuid) {
        Trial t = active;
        return t != null && t.bookUuid.equals(bookUuid);
    }

    /** Returns true while a trial runs if `player` is the challenger (anywhere
     * on the server) or is inside the trial realm. */
    public static boolean isPlayerInTrial(@Nullable Player player) {
        // The challenger counts wherever they are, and any other player counts only while standing
        // in the realm.
        Trial t = active;
        if (t == null || player == null) return false;
        if (t.playerId.equals(player.getUUID())) return true;
        return player.level().dimension() == TRIAL_REALM;
    }

    /**
     * The entity tag and persistent-data keys onLeftClickBlock writes and onServantDrops reads to
     * tie a spawned servant to its book UUID and tier.
     */
    public static final class CustomWizardServantTags {
        public static final String TRIAL_SPAWNED = "goety_arcane.trial_spawned";
        public static final String BOOK_UUID     = "GABookUUID";
        public static final String BOOK_TIER     = "GABookTier";
    }
}
