// Stand-in for Minecraft's EntityDimensions: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public final float f_20377_;
    public final float f_20378_;
    public final boolean f_20379_;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width;
        this.f_20378_ = height;
        this.f_20379_ = fixed;
    }

    /** scalable */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height, false);
    }

    /** fixed */
    public static EntityDimensions m_20398_(float width, float height) {
        return new EntityDimensions(width, height, true);
    }

    /** makeBoundingBox(x, y, z): the box centred on x/z standing on y. */
    public AABB m_20384_(double x, double y, double z) {
        double hw = this.f_20377_ / 2.0D;
        return new AABB(x - hw, y, z - hw, x + hw, y + this.f_20378_, z + hw);
    }
}
