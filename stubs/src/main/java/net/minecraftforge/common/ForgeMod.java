// Stand-in for Forge's ForgeMod: only the attribute this mod reads, registered as forge:step_height_addition.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    private static final ResourceLocation STEP_HEIGHT_ID = new ResourceLocation("forge", "step_height_addition");

    static {
        // Registered on class load; Forge uses a deferred register instead.
        ForgeRegistries.ATTRIBUTES.register(STEP_HEIGHT_ID,
                new Attribute("forge.stepHeight", 0.0D, -512.0D, 512.0D));
    }

    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = RegistryObject.create(STEP_HEIGHT_ID, ForgeRegistries.ATTRIBUTES);

    private ForgeMod() {
    }
}
