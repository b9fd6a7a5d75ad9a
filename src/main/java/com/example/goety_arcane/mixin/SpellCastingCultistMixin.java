/*
 * Mixin on SpellCastingCultist that routes every Level.addParticle call inside tick through its
 * own method. For a StormBoss it inverts the colour channels of CULT_SPELL particles before
 * emitting them; other calls pass through with their arguments unchanged.
 */
package com.example.goety_arcane.mixin;

import com.Polarice3.Goety.client.particles.ModParticleTypes;
import com.Polarice3.Goety.common.entities.hostile.cultists.SpellCastingCultist;
import com.example.goety_arcane.entity.StormBoss;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(SpellCastingCultist.class)
public abstract class SpellCastingCultistMixin {
    /**
     * A redirect replaces the call, so the handler must emit the particle itself, or these
     * particles would stop appearing for every cultist.
     */
    @Redirect(
            method = "tick",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addParticle(Lnet/minecraft/core/particles/ParticleOptions;DDDDDD)V"
            )
    )
    private void goety_arcane$invertStormBossCastParticle(Level level, ParticleOptions type,
            double x, double y, double z, double r, double g, double b) {
        // Inverts only when the level flag, the CULT_SPELL type and a live StormBoss all check
        // out; the cast to Object lets the instanceof test compile against the mixin class.
        if (level.f_46443_ && type == ModParticleTypes.CULT_SPELL.get() && (Object) this instanceof StormBoss stormBoss
                && stormBoss.m_6084_()) {
            // Each channel is clamped to 0..1 and then inverted: 0.2 becomes 0.8, and 1.4 clamps
            // to 1 and becomes 0.
            r = 1.0 - Math.max(0.0, Math.min(1.0, r));
            g = 1.0 - Math.max(0.0, Math.min(1.0, g));
            b = 1.0 - Math.max(0.0, Math.min(1.0, b));
        }

        // Emits with the original or the inverted colours; the last three arguments carry the
        // colour.
        level.m_7106_(type, x, y, z, r, g, b);
    }
}
