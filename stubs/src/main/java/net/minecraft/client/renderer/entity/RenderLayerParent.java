// Stand-in for the game's RenderLayerParent: a renderer that owns a model and layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    /** getModel() */
    M m_7200_();

    /** getTextureLocation(entity) */
    ResourceLocation m_5478_(T entity);
}
