// Stand-in for Goety's SpellConfig: config values (ForgeConfigSpec-like get()) holding their default numbers.
package com.Polarice3.Goety.config;

import java.util.function.Supplier;

public class SpellConfig {
    public static final Supplier<Integer> CycloneCost = () -> 16;
    public static final Supplier<Integer> CycloneCoolDown = () -> 100;
    public static final Supplier<Integer> UpdraftDuration = () -> 20;
    public static final Supplier<Double> UpdraftBlastDamage = () -> 5.0D;
    public static final Supplier<Double> BiomineDamage = () -> 4.0D;
    public static final Supplier<Double> ThunderboltDamage = () -> 5.0D;
    public static final Supplier<Boolean> EnchantMultiCost = () -> false;
    /** Global factor on spell damage (WandUtil.damageMultiply). */
    public static final Supplier<Double> SpellDamageMultiplier = () -> 1.0D;
}
