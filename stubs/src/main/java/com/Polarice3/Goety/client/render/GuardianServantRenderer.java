// Stand-in for Goety's guardian servant renderer: plain, built and called, draws nothing.
package com.Polarice3.Goety.client.render;

import com.Polarice3.Goety.client.render.model.CultistModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;

public class GuardianServantRenderer extends MobRenderer<Mob, CultistModel<Mob>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("goety", "textures/entity/servants/guardian_servant.png");

    public GuardianServantRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CultistModel<>(ctx.m_174023_(ModModelLayer.GUARDIAN_SERVANT)), 0.5F);
    }

    public ResourceLocation m_5478_(Mob entity) {
        return TEXTURE;
    }
}
