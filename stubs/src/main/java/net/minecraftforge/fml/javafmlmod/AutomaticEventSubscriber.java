// Stand-in for Forge's AutomaticEventSubscriber: registers @Mod.EventBusSubscriber classes on their buses.
package net.minecraftforge.fml.javafmlmod;

import java.util.Arrays;
import java.util.Collection;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;

public final class AutomaticEventSubscriber {
    private AutomaticEventSubscriber() {
    }

    /**
     * Host side: for each class carrying @Mod.EventBusSubscriber whose modid is the context's mod (or
     * empty) and whose sides include {@code dist}, registers the class (its static listeners) on the
     * FORGE bus or on the context's mod bus. The host finds the classes on the class path.
     */
    public static void inject(FMLJavaModLoadingContext context, Collection<Class<?>> classes, Dist dist) {
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber ann = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (ann == null) continue;
            if (!ann.modid().isEmpty() && !ann.modid().equals(context.getModId())) continue;
            if (!Arrays.asList(ann.value()).contains(dist)) continue;
            if (ann.bus() == Mod.EventBusSubscriber.Bus.MOD) {
                context.getModEventBus().register(c);
            } else {
                Mod.EventBusSubscriber.Bus.FORGE.bus().get().register(c);
            }
        }
    }
}
