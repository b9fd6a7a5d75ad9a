// Stand-in for Goety's MobsConfig: config values (ForgeConfigSpec-like get()) holding their defaults.
package com.Polarice3.Goety.config;

import java.util.function.Supplier;

public class MobsConfig {
    public static final Supplier<Boolean> ApostleCritArrows = () -> true;
}
