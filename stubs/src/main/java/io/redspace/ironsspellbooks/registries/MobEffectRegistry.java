// Stand-in for Iron's Spells' effect registry: Blight and True Invisibility, registered as "irons_spellbooks:<name>".
// A mob does not take as its target a living thing that bears True Invisibility.
package io.redspace.ironsspellbooks.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Both effects go into the Forge effect registry when the class first loads, and the static block
 * puts a target-change listener on the Forge bus at the same time; only BLIGHT is exposed to other
 * code.
 */
public class MobEffectRegistry {
    private static final MobEffect BLIGHT_EFFECT = register("blight", new MobEffect(MobEffectCategory.HARMFUL, 0x2F3B1E));
    private static final MobEffect TRUE_INVISIBILITY_EFFECT = register("true_invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 0x8E8E8E));

    public static final Supplier<MobEffect> BLIGHT = () -> BLIGHT_EFFECT;

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingChangeTargetEvent.class, event -> {
            if (event.getNewTarget() != null && event.getNewTarget().m_21023_(TRUE_INVISIBILITY_EFFECT)) {
                event.setCanceled(true);
            }
        });
    }

    private static MobEffect register(String name, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("irons_spellbooks", name), effect);
        return effect;
    }
}
