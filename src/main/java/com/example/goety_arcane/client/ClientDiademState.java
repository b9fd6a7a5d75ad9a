package com.example.goety_arcane.client;

import com.example.goety_arcane.entity.GeomBellPose;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Client-side, per-player Diadem state received from the server. Render-side only.
 */
public final class ClientDiademState {

    private ClientDiademState() {
    }

    /** Per-player diadem render state. */
    public static final class Entry {
        public boolean active;
        public float ringBlend;
        public int clock;
        public boolean hasTarget;
        public double targetX;
        public double targetY;
        public double targetZ;
        /** Per-unit animation state. */
        public final GeomBellPose.UnitAnim[] anims = new GeomBellPose.UnitAnim[GeomBellPose.OCT_COUNT];

        /**
         * All twelve anims are filled in at construction, so callers never see a null UnitAnim.
         */
        Entry() {
            for (int i = 0; i < anims.length; i++) {
                anims[i] = new GeomBellPose.UnitAnim();
            }
        }
    }

    private static final Map<Integer, Entry> ENTRIES = new HashMap<>();

    /** Current entry for a player, or {@code null} when no live diadem is known. */
    public static Entry get(int playerId) {
        Entry e = ENTRIES.get(playerId);
        // An entry that exists but is inactive is hidden, so render code only ever gets live
        // diadems.
        return e != null && e.active ? e : null;
    }

    public static Entry getOrCreate(int playerId) {
        // Creates a new entry even when the update will be inactive; applyState removes it again
        // right afterwards.
        return ENTRIES.computeIfAbsent(playerId, id -> new Entry());
    }

    /** Applies a state update; an inactive update drops the player's entry. */
    public static void applyState(int playerId, boolean active, float ringBlend, int clock,
                                  boolean hasTarget, double tx, double ty, double tz) {
        Entry e = getOrCreate(playerId);
        e.active = active;
        e.ringBlend = ringBlend;
        e.clock = clock;
        e.hasTarget = hasTarget;
        e.targetX = tx;
        e.targetY = ty;
        e.targetZ = tz;
        // The fields are written before removal, so any caller still holding the old Entry sees
        // active=false.
        if (!active) {
            ENTRIES.remove(playerId);
        }
    }

    /** Applies the per-unit anim snapshot. {@code root} holds one {@code u<i>} compound per unit. */
    public static void applyAnims(int playerId, CompoundTag root) {
        if (root == null) {
            return;
        }
        Entry e = getOrCreate(playerId);
        for (int i = 0; i < e.anims.length; i++) {
            GeomBellPose.UnitAnim a = e.anims[i];
            String key = "u" + i;
            // A unit absent from the snapshot is reset to state 0; its land and from coordinates
            // keep their old values.
            if (!root.m_128441_(key)) {
                a.state = 0;
                a.startTick = 0;
                a.combo = 0;
                continue;
            }
            CompoundTag u = root.m_128469_(key);
            a.state = u.m_128451_("S");
            a.startTick = u.m_128451_("T");
            a.combo = u.m_128451_("C");
            a.landX = u.m_128459_("X");
            a.landY = u.m_128459_("Y");
            a.landZ = u.m_128459_("Z");
            a.fromX = u.m_128459_("FX");
            a.fromY = u.m_128459_("FY");
            a.fromZ = u.m_128459_("FZ");
        }
    }

    /** Drops all tracked state. */
    public static void clearAll() {
        ENTRIES.clear();
    }
}
