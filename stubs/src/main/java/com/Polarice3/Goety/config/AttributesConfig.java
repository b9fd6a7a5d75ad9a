// Stand-in for Goety's AttributesConfig: attribute config values (ForgeConfigSpec-like get()) holding their defaults.
package com.Polarice3.Goety.config;

import java.util.function.Supplier;

public class AttributesConfig {
    public static final Supplier<Double> ApostleHealth = () -> 320.0D;
    public static final Supplier<Double> ApostleArmor = () -> 12.0D;
    public static final Supplier<Double> ApostleToughness = () -> 6.0D;
    public static final Supplier<Double> ApostleDamageCap = () -> 20.0D;
    public static final Supplier<Integer> ApostleBowDamage = () -> 6;
    public static final Supplier<Double> BlazeServantHealth = () -> 20.0D;
    public static final Supplier<Double> BlazeServantArmor = () -> 0.0D;
    public static final Supplier<Double> BlazeServantMeleeDamage = () -> 4.0D;
    public static final Supplier<Double> BlazeServantRangeDamage = () -> 5.0D;
}
