// Stand-in for the game's EntityRendererProvider: builds a renderer from a context.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create(context) */
    EntityRenderer<T> m_174010_(Context context);

    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ItemInHandRenderer itemInHandRenderer;

        public Context(EntityRenderDispatcher dispatcher, ItemInHandRenderer itemInHandRenderer) {
            this.dispatcher = dispatcher;
            this.itemInHandRenderer = itemInHandRenderer;
        }

        /** bakeLayer(location): there are no layer definitions here, so the root is an empty part tree. */
        public ModelPart m_174023_(ModelLayerLocation location) {
            return new ModelPart(Map.of());
        }

        /** getItemInHandRenderer() */
        public ItemInHandRenderer m_234598_() { return itemInHandRenderer; }

        /** getEntityRenderDispatcher() */
        public EntityRenderDispatcher m_174022_() { return dispatcher; }
    }
}
