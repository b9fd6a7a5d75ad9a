// Stand-in for the game's Camera: placed at the viewing entity's eyes each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private boolean initialized;
    private Entity entity;

    /** Places the camera at the entity's eye position for the partial tick. */
    public void setup(Entity entity, float partialTick) {
        this.entity = entity;
        Vec3 feet = entity.m_20318_(partialTick);
        // At the eyes even in third person, where the game moves its camera back from the player.
        this.position = new Vec3(feet.f_82479_, feet.f_82480_ + entity.m_20192_(), feet.f_82481_);
        this.initialized = true;
    }

    /** getPosition() */
    public Vec3 m_90583_() { return position; }

    /** isInitialized() */
    public boolean m_90593_() { return initialized; }

    /** getFluidInCamera(): the stand-in world has no fluids. */
    public FogType m_167685_() { return FogType.NONE; }
}
