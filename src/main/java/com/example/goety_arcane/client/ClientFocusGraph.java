package com.example.goety_arcane.client;

import com.example.goety_arcane.focus.AnchorDef;
import com.example.goety_arcane.focus.FocusGraph;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Client-side cache of the focus graph for the focus slot being edited, together
 * with that focus's anchor data.
 */
public final class ClientFocusGraph {

    private ClientFocusGraph() {
    }

    private static int focusSlot = -1;
    @Nullable
    private static CompoundTag seq;
    @Nullable
    private static CompoundTag anchorData;
    /** Lazily parsed view of {@link #seq}; rebuilt whenever the cache is replaced. */
    @Nullable
    private static FocusGraph cached;

    public static void apply(int slot, @Nullable CompoundTag tag, @Nullable CompoundTag anchors) {
        focusSlot = slot;
        // An empty tag is stored as null, so graph() returns null for both a missing sequence and
        // an empty one.
        seq = (tag == null || tag.m_128456_()) ? null : tag;
        anchorData = anchors;
        // Discards the parsed graph so the next graph() call parses the new seq.
        cached = null;
    }

    public static void clear() {
        focusSlot = -1;
        seq = null;
        anchorData = null;
        cached = null;
    }

    public static int focusSlot() {
        return focusSlot;
    }

    /** Anchors of the focus being edited, read from the cached anchor data on every call. */
    public static ListTag anchors() {
        // This is not cached, so the list is read again on every call.
        return AnchorDef.readList(anchorData);
    }

    @Nullable
    public static synchronized FocusGraph graph() {
        if (seq == null) {
            return null;
        }
        if (cached == null) {
            cached = FocusGraph.readSeq(seq);
        }
        return cached;
    }
}
