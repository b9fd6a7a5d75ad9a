// Stand-in for Iron's Spells' item registry: only the upgrade orbs the mod's drops name, as "irons_spellbooks:<name>".
package io.redspace.ironsspellbooks.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRegistry {
    public static final Item NATURE_UPGRADE_ORB = register("nature_upgrade_orb");
    public static final Item ENDER_UPGRADE_ORB = register("ender_upgrade_orb");

    /**
     * Registered as the class loads; Iron's Spells uses a deferred register.
     */
    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("irons_spellbooks", name), item);
        return item;
    }
}
