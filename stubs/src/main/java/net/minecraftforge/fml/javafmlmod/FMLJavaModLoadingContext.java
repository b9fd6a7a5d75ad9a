// Stand-in for Forge's FMLJavaModLoadingContext: one mod bus per loading mod; the host sets the current one.
package net.minecraftforge.fml.javafmlmod;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static final Map<String, FMLJavaModLoadingContext> BY_MOD = new ConcurrentHashMap<>();
    /**
     * One current mod for all threads; Forge keeps the loading mod's context per thread.
     */
    private static volatile FMLJavaModLoadingContext current;

    private final String modId;
    private final IEventBus modEventBus = new EventBus();
    private final ModLoadingContext loadingContext;

    private FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        this.loadingContext = new ModLoadingContext(modId);
    }

    /**
     * Host side: makes (or finds) the context of the given mod and makes it current, together with
     * its ModLoadingContext; call before constructing the @Mod class and firing its mod-bus events.
     */
    public static FMLJavaModLoadingContext begin(String modId) {
        FMLJavaModLoadingContext ctx = BY_MOD.computeIfAbsent(modId, FMLJavaModLoadingContext::new);
        current = ctx;
        ModLoadingContext.setCurrent(ctx.loadingContext);
        ModList.get().addLoaded(modId);
        return ctx;
    }

    public static FMLJavaModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being loaded");
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public String getModId() {
        return modId;
    }
}
