// Stand-in for Minecraft's ServerLevel: a server-side level of the stand-in server, ticking its entities.
package net.minecraft.server.level;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    /** Where the saved data and the entities (entities.dat) go; null keeps them in memory. */
    @Nullable
    private final File dataFolder;
    private final Set<Long> forcedChunks = new HashSet<>();
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;
    /** Particles sent with sendParticles, counted (there is no renderer on the server). */
    private int particlesSent;

    /** The host's server builds its levels; a null folder keeps saved data in memory. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int height, @Nullable File dataFolder) {
        this(server, dimension, minBuildHeight, height, dataFolder, null);
    }

    /** As above, with a flat generator's layers from the minimum build height up (an empty list: a void level). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minBuildHeight, int height, @Nullable File dataFolder, @Nullable List<BlockState> layers) {
        super(dimension, false);
        this.layers = layers;
        this.server = server;
        this.minBuildHeight = minBuildHeight;
        this.height = height;
        this.dataStorage = new DimensionDataStorage(dataFolder);
        this.dataFolder = dataFolder;
    }

    /** getServer */
    @Override
    public MinecraftServer m_7654_() { return server; }
    public MinecraftServer getServer() { return m_7654_(); }

    @Override
    public ServerLevel m_6018_() { return this; }

    @Override
    public GameRules m_46469_() { return server.m_129900_(); }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public DimensionDataStorage getDataStorage() { return m_8895_(); }

    /** getEntity(UUID) */
    @Nullable
    public Entity m_8791_(UUID id) { return entitiesByUuid.get(id); }
    @Nullable
    public Entity getEntity(UUID id) { return m_8791_(id); }

    /** getEntities */
    public LevelEntityGetter<Entity> m_142646_() {
        return new LevelEntityGetter<>() {
            @Override public Entity m_142597_(int id) { return m_6815_(id); }
            @Override public Entity m_142694_(UUID id) { return m_8791_(id); }
            @Override public Iterable<Entity> m_142273_() { return allEntities(); }
        };
    }
    public LevelEntityGetter<Entity> getEntities() { return m_142646_(); }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }
    public List<ServerPlayer> players() { return m_6907_(); }

    /** Players see a new entity (startSeenByPlayer), and a new player sees every entity already here. */
    @Override
    protected void onEntityAdded(Entity entity) {
        super.onEntityAdded(entity);
        for (ServerPlayer p : m_6907_()) if (p != entity) entity.m_6457_(p);
        if (entity instanceof ServerPlayer player) {
            for (Entity other : new ArrayList<>(entitiesById.values())) if (other != player) other.m_6457_(player);
        }
    }

    /** Players stop seeing a removed entity (stopSeenByPlayer); a removed player stops seeing every entity. */
    @Override
    protected void onEntityRemoved(Entity entity) {
        for (ServerPlayer p : m_6907_()) if (p != entity) entity.m_6452_(p);
        if (entity instanceof ServerPlayer player) {
            for (Entity other : new ArrayList<>(entitiesById.values())) if (other != player) other.m_6452_(player);
        }
        super.onEntityRemoved(entity);
    }

    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) {
        m_7967_(player);
    }

    /** addDuringTeleport */
    public void m_143334_(Entity entity) {
        m_7967_(entity);
    }

    /** removePlayerImmediately */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) {
        player.m_142687_(reason);
        removeEntityFromMaps(player);
    }

    /** addFreshEntityWithPassengers */
    public void m_47205_(Entity entity) {
        m_7967_(entity);
        for (Entity passenger : entity.m_20197_()) m_47205_(passenger);
    }

    /** setChunkForced */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        // Only the chunk's key is recorded here; Minecraft also adds or removes a forced-chunk
        // ticket, so the chunk is loaded and kept loaded.
        long key = ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }
    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) { return m_8602_(chunkX, chunkZ, forced); }

    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) { return new LevelChunk(this, pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /**
     * m_46745_ builds a new chunk object on every call, while Minecraft returns the chunk that is
     * already loaded for that position.
     */
    public LevelChunk getChunkAt(BlockPos pos) { return m_46745_(pos); }

    /** setDayTime */
    public void m_8615_(long time) { this.dayTime = time; }
    public void setDayTime(long time) { m_8615_(time); }

    /** setWeatherParameters: the rain and thunder levels follow at once. */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.rainTime = weatherTime;
        this.thunderTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
        // In Minecraft the rain and thunder levels are left as they are here and move toward the
        // new state by 0.01 per tick.
        this.rainLevel = raining ? 1.0F : 0.0F;
        this.thunderLevel = thundering ? 1.0F : 0.0F;
    }
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        m_8606_(clearTime, weatherTime, raining, thundering);
    }

    /** sendParticles: counted, not drawn. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent += Math.max(1, count);
        // This stub always returns 1; Minecraft's sendParticles returns how many players the
        // packet was sent to, which can be zero.
        return 1;
    }

    /** sendParticles to one player: counted, not drawn. */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent += Math.max(1, count);
        // This stub always returns true; Minecraft's version returns false when the player is too
        // far from the position to be sent the particles.
        return true;
    }

    /** How many particles were sent so far (for the host's diagnostics). */
    public int particlesSent() { return particlesSent; }

    /** tick: weather, time, then every entity. */
    public void m_8793_(BooleanSupplier haveTime) {
        advanceWeatherCycle();
        gameTime++;
        if (m_46469_().m_46207_(GameRules.f_46140_)) dayTime++;
        tickEntities();
    }

    private void advanceWeatherCycle() {
        if (!m_46469_().m_46207_(GameRules.f_46150_)) return;
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            thunderTime = thundering ? 0 : 1;
            rainTime = raining ? 0 : 1;
            raining = false;
            thundering = false;
        } else {
            if (thunderTime > 0) {
                if (--thunderTime == 0) thundering = !thundering;
            } else {
                thunderTime = thundering ? 3600 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
            }
            if (rainTime > 0) {
                if (--rainTime == 0) raining = !raining;
            } else {
                rainTime = raining ? 12000 + f_46441_.m_188503_(12000) : 12000 + f_46441_.m_188503_(168000);
            }
        }
        rainLevel = approach(rainLevel, raining ? 1.0F : 0.0F);
        thunderLevel = approach(thunderLevel, thundering ? 1.0F : 0.0F);
    }

    private static float approach(float value, float target) {
        if (value < target) return Math.min(target, value + 0.01F);
        return Math.max(target, value - 0.01F);
    }

    /** Saves this level's dirty SavedData, and its entities (players apart) as the game's chunks keep them. */
    public void saveData() {
        dataStorage.m_78151_();
        if (dataFolder == null) return;
        ListTag list = new ListTag();
        for (Entity e : entitiesById.values()) {
            CompoundTag tag = new CompoundTag();
            if (!(e instanceof Player) && e.m_20086_(tag)) list.add(tag);
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        dataFolder.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dataFolder, "entities.dat")))) {
            NbtIo.m_128941_(root, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Brings back the entities saveData wrote (the game loads them with their chunks). */
    public void loadEntities() {
        File file = dataFolder == null ? null : new File(dataFolder, "entities.dat");
        if (file == null || !file.exists()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            ListTag list = NbtIo.m_128928_(in).m_128437_("Entities", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag tag = list.m_128728_(i);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
                Entity e = type == null ? null : type.m_20615_(this);
                if (e == null) continue;
                e.m_20258_(tag);
                m_7967_(e);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
