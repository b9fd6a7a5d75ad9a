// Stand-in for Iron's Spells' effect registry: only Blight, registered as "irons_spellbooks:blight".
package io.redspace.ironsspellbooks.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectRegistry {
    private static final MobEffect BLIGHT_EFFECT = register("blight", new MobEffect(MobEffectCategory.HARMFUL, 0x2F3B1E));

    public static final Supplier<MobEffect> BLIGHT = () -> BLIGHT_EFFECT;

    private static MobEffect register(String name, MobEffect effect) {
        ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation("irons_spellbooks", name), effect);
        return effect;
    }
}
