// Stand-in for Minecraft's DifficultyInstance: only the members this mod calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        // Ignores chunk time and moon brightness, which the game adds to this value.
        this.effective = base == Difficulty.PEACEFUL ? 0.0F
                : base.m_19028_() * (0.75F + Math.min(1.0F, Math.max(0.0F, (levelTime - 72000.0F) / 1440000.0F)) * 0.25F);
    }

    /** getDifficulty */
    public Difficulty m_19048_() { return base; }
    /** getEffectiveDifficulty */
    public float m_19056_() { return effective; }
}
