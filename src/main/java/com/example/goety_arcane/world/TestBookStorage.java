/*
 * Keeps one CompoundTag per UUID in a map and saves it as world data under DATA_NAME in the
 * overworld's data storage. get chooses the instance by thread. A server thread with a running
 * server and a loaded overworld gets the saved instance, read back through load or created empty.
 * Any other caller gets one static copy that belongs to no storage, so nothing written to it is
 * saved. m_7176_ writes the map as a Contents list of Uuid/Data pairs, the same layout load reads
 * back.
 */
package com.example.goety_arcane.world;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * World-scoped persistent contents keyed by UUID, one CompoundTag each. Lives in the overworld's
 * DataStorage; off the server thread a shared, non-persisted client copy is returned instead.
 * <p>
 * Every mutation marks the data dirty so the vanilla serializer persists it.
 */
public class TestBookStorage extends SavedData {

    /**
     * This is the saved-data key, so renaming it makes existing worlds load as empty storage.
     */
    public static final String DATA_NAME = "goety_arcane_test_books";

    /**
     * It is shared by every caller off the server thread and is never registered with a data
     * storage.
     */
    private static final TestBookStorage CLIENT_COPY = new TestBookStorage();

    /** Storage slot count. */
    public static final int BOOK_SLOTS = 34;

    public static final String TAG_TIER = "Tier";
    public static final String TAG_ITEMS = "Items";
    public static final String TAG_ALLOWED = "Allowed";
    public static final String TAG_CAP_PREFIX = "Cap_";
    public static final String TAG_INT_PREFIX = "Int_";
    public static final String TAG_SUS_PREFIX = "Sus_";
    public static final String TAG_STAFF_PREFIX = "Staff_";

    /**
     * A HashMap keeps no order, so the order of the Contents list can change from one save to the
     * next.
     */
    private final Map<UUID, CompoundTag> contents = new HashMap<>();

    private TestBookStorage() {}

    public static TestBookStorage get() {
        // The thread group decides the side, so server-side code run on any other thread also gets
        // the client copy.
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                ServerLevel overworld = server.m_129880_(Level.f_46428_);
                if (overworld != null) {
                    // This loads the stored data through load when it exists, and otherwise builds
                    // an empty instance with the constructor.
                    return overworld.m_8895_()
                            .m_164861_(TestBookStorage::load, TestBookStorage::new, DATA_NAME);
                }
            }
        }
        return CLIENT_COPY;
    }

    public static TestBookStorage load(CompoundTag nbt) {
        TestBookStorage storage = new TestBookStorage();
        // Tag type 10 selects compound elements, and a missing key gives an empty list, so a fresh
        // tag loads as empty storage.
        ListTag list = nbt.m_128437_("Contents", 10);
        for (Tag t : list) {
            CompoundTag pair = (CompoundTag) t;
            // If two pairs share a Uuid, the later one replaces the earlier in the map.
            storage.contents.put(pair.m_128342_("Uuid"), pair.m_128469_("Data"));
        }
        return storage;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, CompoundTag> entry : contents.entrySet()) {
            CompoundTag pair = new CompoundTag();
            pair.m_128362_("Uuid", entry.getKey());
            pair.m_128365_("Data", entry.getValue());
            list.add(pair);
        }
        compound.m_128365_("Contents", list);
        return compound;
    }

    public CompoundTag getOrCreate(UUID uuid) {
        // The storage is marked dirty even when the entry already exists, because callers may
        // change the returned tag in place without making another call.
        m_77762_();
        return contents.computeIfAbsent(uuid, u -> new CompoundTag());
    }

    @Nullable
    public CompoundTag get(UUID uuid) {
        // This returns null when no entry exists, and unlike getOrCreate it neither adds an entry
        // nor marks anything dirty.
        return contents.get(uuid);
    }

    public void put(UUID uuid, CompoundTag data) {
        contents.put(uuid, data);
        m_77762_();
    }

    public void remove(UUID uuid) {
        // The storage is marked dirty only when an entry was actually present.
        if (contents.remove(uuid) != null) {
            m_77762_();
        }
    }
}
