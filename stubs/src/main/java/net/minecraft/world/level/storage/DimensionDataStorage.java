// Stand-in for Minecraft's DimensionDataStorage: SavedData instances per name, loaded from and saved to a folder.
package net.minecraft.world.level.storage;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    @Nullable
    private final File dataFolder;

    /** A null folder keeps the data in memory only. */
    public DimensionDataStorage(@Nullable File dataFolder) {
        this.dataFolder = dataFolder;
    }

    private File getDataFile(String name) { return new File(dataFolder, name + ".dat"); }

    /** computeIfAbsent: the cached instance, else the saved one, else a new one (which is then kept). */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T found = m_164858_(load, name);
        if (found != null) return found;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return m_164861_(load, create, name);
    }

    /** get */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            data = readSavedData(load, name);
            cache.put(name, data);
        }
        return (T) data;
    }

    @Nullable
    private <T extends SavedData> T readSavedData(Function<CompoundTag, T> load, String name) {
        // With no folder nothing is read, so computeIfAbsent falls back to the create supplier for
        // each name.
        if (dataFolder == null) return null;
        File file = getDataFile(name);
        if (!file.exists()) return null;
        // A failed read throws here, while Minecraft logs the error and returns null.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            CompoundTag root = NbtIo.m_128928_(in);
            return load.apply(root.m_128469_("data"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("Error loading saved data: " + name, e);
        }
    }

    /** set */
    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /** save: every dirty instance goes to its file. */
    public void m_78151_() {
        // With no folder, saving only clears the dirty flags and writes nothing.
        if (dataFolder == null) {
            for (SavedData d : cache.values()) if (d != null) d.m_77760_(false);
            return;
        }
        cache.forEach((name, data) -> {
            if (data != null) data.m_77757_(getDataFile(name));
        });
    }
}
