// Stand-in for the game's EntityRenderDispatcher: finds each entity's renderer (built from EntityRenderers) and runs it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private int builtFrom = -1;
    private EntityRenderer<Player> playerRenderer;

    private void ensureBuilt() {
        int count = EntityRenderers.providers().size();
        // Renderers are rebuilt whenever the provider count changes here, unlike the game, which
        // builds them on resource reload.
        if (count == builtFrom) return;
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(this, new ItemInHandRenderer());
        renderers = EntityRenderers.m_174049_(ctx);
        playerRenderer = new LivingEntityRenderer<Player, HumanoidModel<Player>>(ctx,
                new HumanoidModel<>(ctx.m_174023_(new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main"))),
                0.5F) {
            @Override
            public ResourceLocation m_5478_(Player player) {
                return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
            }
        };
        builtFrom = count;
    }

    /** getRenderer(entity): null when its type has no registered renderer. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        ensureBuilt();
        if (entity instanceof Player) return (EntityRenderer<? super T>) (EntityRenderer<?>) playerRenderer;
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** render(entity, x, y, z, yaw, partialTick, poseStack, buffers, light): false when the entity has no renderer. */
    public <E extends Entity> boolean m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return false;
        poseStack.m_85836_();
        // Only the position is applied here; the game also adds the renderer's render offset and
        // draws shadow, flame and hitboxes around this call.
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
        poseStack.m_85849_();
        return true;
    }
}
