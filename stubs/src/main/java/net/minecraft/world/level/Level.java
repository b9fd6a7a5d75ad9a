// Stand-in for Minecraft's Level: entities by id and UUID, a flat floor with a block map, time, weather, rules.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Keeps entities in two maps, one by id and one by UUID, and blocks in a map laid over a flat
 * floor, with columnTops as the height record for the rain test. Unlike Minecraft, there are no
 * chunks, no block updates and no network packets. When no server is running, difficulty falls
 * back to NORMAL and game rules to this level's own set.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    public static final ResourceKey<Level> OVERWORLD = f_46428_;
    public static final ResourceKey<Level> NETHER = f_46429_;
    public static final ResourceKey<Level> END = f_46430_;

    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    protected final ResourceKey<Level> dimension;
    protected final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    /** Blocks set by code; everything else is the flat floor: stone below y = 0 (or the level's layers), air above. */
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Highest y of a set, non-air block per column (x, z). */
    private final Map<Long, Integer> columnTops = new HashMap<>();
    /** A flat generator's layers, one state per height from the minimum build height up (none: a void level); null for stone below y = 0. */
    @Nullable
    protected List<BlockState> layers;
    protected int minBuildHeight = -64;
    protected int height = 384;
    protected long gameTime;
    protected long dayTime;
    protected float rainLevel;
    protected float thunderLevel;
    protected boolean raining;
    protected boolean thundering;
    private final GameRules ownRules = new GameRules();
    @Nullable
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.isClientSide = isClientSide;
    }

    // ---- identity, server, registries ----

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return m_46472_(); }

    @Override
    public boolean m_5776_() { return f_46443_; }

    /** getServer */
    @Nullable
    public MinecraftServer m_7654_() { return ServerLifecycleHooks.getCurrentServer(); }

    /** registryAccess: the data-pack registries of the running server. */
    public RegistryAccess m_9598_() {
        MinecraftServer server = m_7654_();
        if (server == null) throw new IllegalStateException("No server running, so no registries");
        return server.m_206579_();
    }

    /** damageSources */
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.m_129900_() : ownRules;
    }

    @Override
    public Difficulty m_46791_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.getDifficulty() : Difficulty.NORMAL;
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time is always 0 and moon brightness is fixed at 0.25, where Minecraft reads
        // the chunk's inhabited time and the current moon brightness.
        return new DifficultyInstance(m_46791_(), m_46468_(), 0L, 0.25F);
    }

    @Override
    public RandomSource m_213780_() { return f_46441_; }

    // ---- time and weather ----

    /** getGameTime */
    public long m_46467_() { return gameTime; }
    /** getDayTime */
    public long m_46468_() { return dayTime; }
    /** isDay */
    public boolean m_46461_() { return Math.floorMod(dayTime, 24000L) < 12300L || Math.floorMod(dayTime, 24000L) > 23850L; }
    /** isNight */
    public boolean m_46462_() { return !m_46461_(); }

    /** getRainLevel */
    public float m_46722_(float partialTick) { return rainLevel; }
    /** getThunderLevel */
    public float m_46661_(float partialTick) { return thunderLevel * rainLevel; }
    /** isRaining */
    public boolean m_46471_() { return m_46722_(1.0F) > 0.2F; }
    /** isThundering */
    public boolean m_46470_() { return m_46661_(1.0F) > 0.9F; }
    /** isRainingAt: raining and open sky above (no block set higher up in the column, and not under the floor). */
    public boolean m_46758_(BlockPos pos) {
        // Biome precipitation is never checked, unlike Minecraft; only the block map and the floor
        // decide shelter.
        if (!m_46471_()) return false;
        Integer top = columnTops.get(column(pos.m_123341_(), pos.m_123343_()));
        if (top != null && top > pos.m_123342_()) return false;
        // With no layers, y 0 and up is open sky. With 4 layers from -64, the floor ends at -61,
        // so y must be at least -60.
        return pos.m_123342_() >= (layers == null ? 0 : minBuildHeight + layers.size());
    }
    /** setRainLevel */
    public void m_46734_(float level) { this.rainLevel = Math.max(0.0F, Math.min(1.0F, level)); }
    /** setThunderLevel */
    public void m_46707_(float level) { this.thunderLevel = Math.max(0.0F, Math.min(1.0F, level)); }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        return floorAt(pos);
    }

    private BlockState floorAt(BlockPos pos) {
        if (layers == null) return pos.m_123342_() < 0 ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
        int i = pos.m_123342_() - minBuildHeight;
        return i >= 0 && i < layers.size() ? layers.get(i) : Blocks.f_50016_.m_49966_();
    }

    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are never read, so no neighbour updates, block entities or client sync happen,
        // unlike Minecraft, where the flags choose among these.
        BlockPos key = pos.m_7949_();
        if (key.m_123342_() < m_141937_() || key.m_123342_() >= m_151558_()) return false;
        if (state == floorAt(key)) blocks.remove(key);
        else blocks.put(key, state);
        long col = column(key.m_123341_(), key.m_123343_());
        Integer top = columnTops.get(col);
        if (!state.m_60795_() && blocks.containsKey(key)) {
            if (top == null || key.m_123342_() > top) columnTops.put(col, key.m_123342_());
        } else if (top != null && top == key.m_123342_()) {
            columnTops.remove(col);
            for (int y = key.m_123342_() - 1; y >= m_141937_(); y--) {
                BlockState below = blocks.get(new BlockPos(key.m_123341_(), y, key.m_123343_()));
                if (below != null && !below.m_60795_()) {
                    columnTops.put(col, y);
                    break;
                }
            }
        }
        return true;
    }

    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return m_46597_(pos, state); }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored, so nothing drops and no break effect plays, unlike Minecraft.
        if (m_8055_(pos).m_60795_()) return false;
        return m_7471_(pos, false);
    }

    @Override
    public int m_141937_() { return minBuildHeight; }
    public int getMinBuildHeight() { return m_141937_(); }

    @Override
    public int m_141928_() { return height; }

    /** noCollision(Entity, AABB): no solid block inside the box. */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // The entity is ignored and only blocks count, tested per whole cell the box touches
        // through m_280555_ rather than by collision shapes. Minecraft also checks entity
        // collisions and the world border here.
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.ceil(box.f_82291_) - 1;
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.ceil(box.f_82292_) - 1;
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.ceil(box.f_82293_) - 1;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            if (m_8055_(new BlockPos(x, y, z)).m_280555_()) return false;
        }
        return true;
    }

    /** noCollision(AABB) */
    public boolean m_45772_(AABB box) { return m_45756_(null, box); }

    // ---- entities ----

    /** addFreshEntity: posts EntityJoinLevelEvent; a cancelled event keeps the entity out. */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_()) return false;
        if (entitiesByUuid.containsKey(entity.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        onEntityAdded(entity);
        return true;
    }

    /** Called after an entity joined this level. */
    protected void onEntityAdded(Entity entity) {
        entity.onAddedToWorld();
    }

    /** Called after an entity left this level. */
    protected void onEntityRemoved(Entity entity) {
        entity.onRemovedFromWorld();
    }
    public boolean addFreshEntity(Entity entity) { return m_7967_(entity); }

    /** Host helper (dimension change): takes the entity out of this level's maps without removing it. */
    public void removeEntityFromMaps(Entity entity) {
        boolean had = entitiesById.remove(entity.m_19879_()) != null;
        entitiesByUuid.remove(entity.m_20148_());
        if (had) onEntityRemoved(entity);
    }

    /** getEntity(int) */
    @Nullable
    public Entity m_6815_(int id) { return entitiesById.get(id); }

    /** All entities in this level, in the order they were added. */
    public Iterable<Entity> allEntities() { return new ArrayList<>(entitiesById.values()); }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.m_213877_() || !type.isInstance(e)) continue;
            T t = type.cast(e);
            if (e.m_20191_().m_82381_(box) && predicate.test(t)) out.add(t);
        }
        return out;
    }

    /** getEntitiesOfClass(Class, AABB) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    /** getEntities(Entity except, AABB, Predicate) */
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e == except || e.m_213877_()) continue;
            if (e.m_20191_().m_82381_(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    /** getEntities(Entity except, AABB) */
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) {
        return m_6249_(except, box, e -> !e.m_5833_());
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** getNearestPlayer(x, y, z, distance, predicate) */
    @Nullable
    public Player m_5788_(double x, double y, double z, double distance, @Nullable Predicate<Entity> predicate) {
        double best = -1.0D;
        Player found = null;
        for (Player p : m_6907_()) {
            if (predicate != null && !predicate.test(p)) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0.0D || d < distance * distance) && (best == -1.0D || d < best)) {
                best = d;
                found = p;
            }
        }
        return found;
    }

    /** getNearestPlayer(Entity, distance) */
    @Nullable
    public Player m_45930_(Entity entity, double distance) {
        return m_5788_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance, e -> !e.m_5833_());
    }

    /** getNearestPlayer(x, y, z, distance, creativePlayers) */
    @Nullable
    public Player m_45924_(double x, double y, double z, double distance, boolean creativePlayers) {
        return m_5788_(x, y, z, distance, creativePlayers ? e -> !e.m_5833_() : e -> !e.m_5833_() && !(e instanceof Player p && p.m_150110_().f_35937_));
    }

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** broadcastEntityEvent: client and server share the entity here, so it handles the event at once. */
    public void m_7605_(Entity entity, byte event) {
        entity.m_7822_(event);
    }

    /** Ticks every live entity once and drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        }
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.m_213877_() || e.m_9236_() != this) removeEntityFromMaps(e);
        }
    }

    /** Area damage to living entities in range through their hurt method; blocks are left alone. */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        // The interaction argument is never read, so every kind acts the same, where Minecraft
        // uses it to decide whether blocks break.
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        explosion.m_46061_();
        return explosion;
    }

    // ---- sounds and particles: silent here ----

    /** playSound(Player, x, y, z, SoundEvent, SoundSource, volume, pitch) */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /** playSound(Player, BlockPos, ...) */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /** playSound(Player, Entity, ...) */
    public void m_6269_(@Nullable Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    /** levelEvent */
    public void m_5898_(@Nullable Player except, int type, BlockPos pos, int data) {}
    /** addParticle */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    /** addAlwaysVisibleParticle */
    public void m_7107_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT, BLOW
    }
}
