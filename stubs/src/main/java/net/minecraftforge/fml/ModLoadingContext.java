// Stand-in for Forge's ModLoadingContext: the mod being loaded and the configs it registers (kept in memory).
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static volatile ModLoadingContext current = new ModLoadingContext("minecraft");

    private final String modId;
    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();

    public ModLoadingContext(String modId) {
        this.modId = modId;
    }

    public static ModLoadingContext get() {
        return current;
    }

    /** The host sets the context of the mod it is loading. */
    public static void setCurrent(ModLoadingContext context) {
        current = context;
    }

    public String getActiveNamespace() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        registerConfig(type, spec, modId + "-" + type.name().toLowerCase() + ".toml");
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, modId, fileName));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
