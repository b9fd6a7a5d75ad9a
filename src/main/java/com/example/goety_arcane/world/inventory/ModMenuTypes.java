/*
 * Registers the mod's two menu types in a deferred register under the goety_arcane namespace; each
 * client factory rebuilds its menu from the opening packet's buffer.
 */
package com.example.goety_arcane.world.inventory;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "goety_arcane");

    public static final RegistryObject<MenuType<TestBookContainer>> TEST_BOOK = MENU_TYPES.register("test_book",
            () -> IForgeMenuType.create((id, inv, buf) -> {
                // Reads the slot, then the tier, so the server must write them in that order; this
                // factory calls the four-argument constructor.
                int slot = buf.m_130242_();
                int tier = buf.m_130242_();
                return new TestBookContainer(id, inv, slot, tier);
            }));

    public static final RegistryObject<MenuType<CustomFocusContainer>> CUSTOM_FOCUS = MENU_TYPES.register("custom_focus",
            () -> IForgeMenuType.create((id, inv, buf) -> new CustomFocusContainer(id, inv, buf)));
}
