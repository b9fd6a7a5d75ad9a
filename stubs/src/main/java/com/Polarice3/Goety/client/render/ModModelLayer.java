// Stand-in for Goety's model layer names: plain layer locations (nothing is baked or drawn here).
package com.Polarice3.Goety.client.render;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;

public class ModModelLayer {
    public static final ModelLayerLocation APOSTLE = create("apostle");
    public static final ModelLayerLocation DAMNED = create("damned");
    public static final ModelLayerLocation DAMNED_HUMAN = create("damned_human");
    public static final ModelLayerLocation GUARDIAN_SERVANT = create("guardian_servant");

    private static ModelLayerLocation create(String name) {
        return new ModelLayerLocation(new ResourceLocation("goety", name), "main");
    }
}
