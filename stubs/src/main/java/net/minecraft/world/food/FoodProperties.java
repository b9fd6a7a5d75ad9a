// Stand-in for Minecraft's FoodProperties: only the members this mod calls.
package net.minecraft.world.food;

/**
 * Unlike Minecraft's FoodProperties, foods built here carry no effects and no meat or fast-eating
 * flags.
 */
public class FoodProperties {
    private final int nutrition;
    private final float saturationModifier;
    private final boolean canAlwaysEat;

    FoodProperties(int nutrition, float saturationModifier, boolean canAlwaysEat) {
        this.nutrition = nutrition;
        this.saturationModifier = saturationModifier;
        this.canAlwaysEat = canAlwaysEat;
    }

    /** getNutrition */
    public int m_38744_() { return nutrition; }
    /** getSaturationModifier */
    public float m_38745_() { return saturationModifier; }
    /** canAlwaysEat */
    public boolean m_38747_() { return canAlwaysEat; }

    public static class Builder {
        private int nutrition;
        private float saturationModifier;
        private boolean canAlwaysEat;

        /** nutrition */
        public Builder m_38760_(int n) { this.nutrition = n; return this; }
        /** saturationMod */
        public Builder m_38758_(float s) { this.saturationModifier = s; return this; }
        /** alwaysEat */
        public Builder m_38765_() { this.canAlwaysEat = true; return this; }
        /** build */
        public FoodProperties m_38767_() { return new FoodProperties(nutrition, saturationModifier, canAlwaysEat); }
    }
}
