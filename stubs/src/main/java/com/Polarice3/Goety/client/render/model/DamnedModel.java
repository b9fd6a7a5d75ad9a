// Stand-in for Goety's damned model: plain, a humanoid model that draws nothing here.
package com.Polarice3.Goety.client.render.model;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class DamnedModel<T extends LivingEntity> extends HumanoidModel<T> {
    public DamnedModel(ModelPart root) {
        super(root);
    }
}
