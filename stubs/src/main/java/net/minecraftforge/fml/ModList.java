// Stand-in for Forge's ModList: the mods present in this process.
package net.minecraftforge.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private ModList() {
        // the game, the loader and the mods whose stand-ins are present
        loaded.add("minecraft");
        // These ids always count as loaded; Forge lists only mods it found.
        loaded.add("forge");
        loaded.add("goety");
        loaded.add("curios");
        loaded.add("irons_spellbooks");
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Called by FMLJavaModLoadingContext.begin for each mod the host loads. */
    public void addLoaded(String modId) {
        loaded.add(modId);
    }
}
