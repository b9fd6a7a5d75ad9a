package com.example.goety_arcane.focus;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * One anchor point on a focus item.
 *
 * Anchors are stored on the ITEM in NBT under key "GAAnchors" as a ListTag.
 * Each element is a CompoundTag describing a single anchor:
 * <pre>
 * {
 *   Id      : int     -- unique id within the item (assigned on creation)
 *   Name    : String  -- display label
 *   Right   : double  -- caster-relative right component
 *   Up      : double  -- caster-relative up component
 *   Forward : double  -- caster-relative forward component
 *   Part    : int     -- 0 = center, 1 = head, 2 = feet
 * }
 * </pre>
 *
 * Coordinates are offsets relative to the caster's horizontal plane:
 * during cast they are rotated by the caster's body yaw, so the pattern stays
 * consistent from the caster's viewpoint. Maximum 2.5 blocks per axis.
 */
public final class AnchorDef {

    public static final String TAG_ANCHORS = "GAAnchors";

    public static final int PART_CENTER = 0;
    public static final int PART_HEAD   = 1;
    public static final int PART_FEET   = 2;

    public static final double MAX_OFFSET = 2.5;

    public int     id;
    public String  name = "";
    public double  right, up, forward;
    public int     part = PART_CENTER;

    private static final float MTH_RAD = 0.017453292F;

    public AnchorDef() {}

    public AnchorDef(int id, String name, double right, double up, double forward, int part) {
        this.id = id;
        this.name = name;
        this.right = clamp(right);
        this.up = clamp(up);
        this.forward = clamp(forward);
        this.part = part;
    }

    private static double clamp(double v) {
        return Math.max(-MAX_OFFSET, Math.min(MAX_OFFSET, v));
    }

    // ----- NBT 序列化 / 反序列化 -----

    public CompoundTag save() {
        CompoundTag n = new CompoundTag();
        n.m_128405_("Id", id);
        n.m_128359_("Name", name == null ? "" : name);
        n.m_128347_("Right", right);
        n.m_128347_("Up", up);
        n.m_128347_("Forward", forward);
        n.m_128405_("Part", part);
        return n;
    }

    public static AnchorDef load(CompoundTag n) {
        AnchorDef a = new AnchorDef();
        // A missing key reads as 0 or an empty string, so an incomplete tag loads as anchor 0 at
        // the caster, in the center part.
        a.id = n.m_128451_("Id");
        a.name = n.m_128461_("Name");
        // Stored offsets are clamped again on load, so edited NBT can never place an anchor more
        // than 2.5 blocks out on any axis.
        a.right = clamp(n.m_128459_("Right"));
        a.up = clamp(n.m_128459_("Up"));
        a.forward = clamp(n.m_128459_("Forward"));
        // Part is not checked; any value other than 1 or 2 acts as center in partHeight.
        a.part = n.m_128451_("Part");
        return a;
    }

    @Nullable
    public static AnchorDef find(@Nullable ListTag list, int id) {
        if (list == null) return null;
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // Returns the first match only, so if ids repeat, later entries with the same id are
            // never found.
            if (t.m_128451_("Id") == id) return load(t);
        }
        return null;
    }

    public static List<AnchorDef> all(@Nullable ListTag list) {
        List<AnchorDef> out = new ArrayList<>();
        if (list == null) return out;
        for (int i = 0; i < list.size(); i++) out.add(load(list.m_128728_(i)));
        return out;
    }

    /** Returns the anchors list from the item tag, or an empty ListTag if missing. */
    public static ListTag readList(@Nullable CompoundTag itemTag) {
        if (itemTag == null) return new ListTag();
        // 10 = compound tag type
        return itemTag.m_128437_(TAG_ANCHORS, 10);
    }

    public static void writeList(CompoundTag itemTag, ListTag list) {
        // This replaces the whole anchor list, so callers must pass the full edited list, not just
        // the changes.
        itemTag.m_128365_(TAG_ANCHORS, list);
    }

    /** Next id for a new anchor: one above the largest existing id. */
    public static int nextId(ListTag list) {
        // Starting at -1 makes the first id 0 on an empty list; ids freed by deletion are not
        // reused while a higher id remains.
        int max = -1;
        for (int i = 0; i < list.size(); i++) {
            int id = list.m_128728_(i).m_128451_("Id");
            if (id > max) max = id;
        }
        return max + 1;
    }

    /** World-space position given the caster's current body yaw (degrees). */
    public Vec3 worldPos(LivingEntity caster) {
        // Body yaw is used instead of head yaw, so the pattern follows the body's facing and not
        // the look direction.
        float yawRad = caster.f_20883_ * MTH_RAD;
        double sin = Math.sin(yawRad);
        double cos = Math.cos(yawRad);
        // "right" in caster-local space = (-cos, 0, -sin)
        // "forward" in caster-local space = (-sin, 0, cos)
        // up = world +Y
        double wx = -(right * cos + forward * sin);
        // With yaw 0, forward 1 gives offset (0, +1) on z and right 1 gives (-1, 0) on x; with yaw
        // 90, forward 1 gives offset (-1, 0).
        double wz =  (forward * cos - right * sin);
        double wy = up;
        // The result is taken from the caster's feet position; it does not add partHeight.
        return new Vec3(caster.m_20185_() + wx, caster.m_20186_() + wy, caster.m_20189_() + wz);
    }

    /** Head height for HEAD parts; half height for CENTER; near the ground for FEET. */
    public double partHeight(LivingEntity caster) {
        return switch (part) {
            // For a 1.8-tall entity this is 1.575, against 0.9 for center.
            case PART_HEAD -> caster.m_20206_() * 0.875;
            case PART_FEET -> 0.05;
            default -> caster.m_20206_() * 0.5;
        };
    }
}
