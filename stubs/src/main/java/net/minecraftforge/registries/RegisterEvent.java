// Stand-in for Forge's RegisterEvent (mod bus): one per registry; DeferredRegisters create their entries in it.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * No register(key, helper) methods; Forge's event offers them.
 */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceLocation getRegistryName() {
        return registry.getRegistryName();
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return registry;
    }

    /**
     * Host side: posts one RegisterEvent per registry on the mod bus: blocks first, then every other
     * registry except items and creative tabs, then items, then creative tabs.
     */
    public static void fireAll(IEventBus modBus) {
        List<IForgeRegistry<?>> order = new ArrayList<>();
        order.add(ForgeRegistries.BLOCKS);
        ResourceLocation tabs = new ResourceLocation("minecraft", "creative_mode_tab");
        for (IForgeRegistry<?> r : ForgeRegistries.all()) {
            if (r != ForgeRegistries.BLOCKS && r != ForgeRegistries.ITEMS && !r.getRegistryName().equals(tabs)) order.add(r);
        }
        order.add(ForgeRegistries.ITEMS);
        order.add(ForgeRegistries.registry(tabs));
        for (IForgeRegistry<?> r : order) modBus.post(new RegisterEvent(r));
    }
}
