// Stand-in for the game's ModelPart: a tree of parts with real pose/rotation maths; there are no baked cubes, so a
// missing child is created empty on first request and nothing is drawn.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Quaternionf;

public final class ModelPart {
    /** x, y, z */
    public float f_104200_, f_104201_, f_104202_;
    /** xRot, yRot, zRot */
    public float f_104203_, f_104204_, f_104205_;
    /** visible */
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> children;

    public ModelPart(Map<String, ModelPart> children) {
        this.children = new LinkedHashMap<>(children);
    }

    /** getChild(name) */
    public ModelPart m_171324_(String name) {
        // The game throws for an unknown child name; here an empty part is added and kept.
        return children.computeIfAbsent(name, n -> new ModelPart(Map.of()));
    }

    /** translateAndRotate(poseStack) */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    /** render(poseStack, consumer, light, overlay, r, g, b, a): walks the tree; there are no cubes to emit. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
            float r, float g, float b, float a) {
        if (!f_104207_) return;
        poseStack.m_85836_();
        m_104299_(poseStack);
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
    }
}
