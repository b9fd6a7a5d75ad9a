// Stand-in for Goety's cultist model: plain, a humanoid model that draws nothing here.
package com.Polarice3.Goety.client.render.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class CultistModel<T extends LivingEntity> extends HumanoidModel<T> {
    public CultistModel(ModelPart root) {
        super(root);
    }
}
