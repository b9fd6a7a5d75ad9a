// Stand-in for Minecraft's DamageType: its message id and exhaustion (data-driven in the game).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    /** The message id (as DamageSource.m_19385_ gives it). */
    public String m_19385_() {
        return this.msgId;
    }
}
