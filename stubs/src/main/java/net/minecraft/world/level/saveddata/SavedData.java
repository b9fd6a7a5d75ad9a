// Stand-in for Minecraft's SavedData: data kept per level under a name, written when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    /** save: subclasses write their data here. */
    public CompoundTag m_7176_(CompoundTag tag) { return tag; }

    /** Plain-name alias of m_7176_; the storage calls this one. */
    public CompoundTag save(CompoundTag tag) { return m_7176_(tag); }

    /** setDirty */
    public void m_77762_() { m_77760_(true); }
    public void setDirty() { m_77762_(); }

    /** setDirty(boolean) */
    public void m_77760_(boolean dirty) { this.dirty = dirty; }

    /** isDirty */
    public boolean m_77764_() { return dirty; }

    /** save(File): writes {data: ...} when dirty. */
    public void m_77757_(File file) {
        if (!m_77764_()) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", save(new CompoundTag()));
        try {
            file.getParentFile().mkdirs();
            try (java.io.DataOutputStream out = new java.io.DataOutputStream(new java.io.BufferedOutputStream(new java.io.FileOutputStream(file)))) {
                NbtIo.m_128941_(root, out);
            }
        } catch (IOException e) {
            // Throws here; Minecraft logs the failure and still clears the dirty flag.
            throw new java.io.UncheckedIOException("Could not save data " + this, e);
        }
        m_77760_(false);
    }
}
