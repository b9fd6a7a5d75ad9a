// Stand-in for Goety's ColorUtil: an RGB colour as three floats in 0..1.
package com.Polarice3.Goety.utils;

import net.minecraft.ChatFormatting;

public class ColorUtil {
    public static final ColorUtil WHITE = new ColorUtil(0xFFFFFF);

    public float red;
    public float green;
    public float blue;

    /** From 0xRRGGBB. */
    public ColorUtil(int color) {
        this.red = ((color >> 16) & 0xFF) / 255.0F;
        this.green = ((color >> 8) & 0xFF) / 255.0F;
        this.blue = (color & 0xFF) / 255.0F;
    }

    /** From components; values above 1 are read as 0..255. */
    public ColorUtil(float red, float green, float blue) {
        boolean bytes = red > 1.0F || green > 1.0F || blue > 1.0F;
        this.red = bytes ? red / 255.0F : red;
        this.green = bytes ? green / 255.0F : green;
        this.blue = bytes ? blue / 255.0F : blue;
    }

    public ColorUtil(ChatFormatting formatting) {
        this(formatting.m_126665_() != null ? formatting.m_126665_() : 0xFFFFFF);
    }

    public float red() { return this.red; }
    public float green() { return this.green; }
    public float blue() { return this.blue; }

    public int rgb() {
        return ((int) (red * 255.0F) << 16) | ((int) (green * 255.0F) << 8) | (int) (blue * 255.0F);
    }
}
