// Stand-in for Minecraft's Abilities: a player's invulnerable/flying/mayfly/instabuild/mayBuild flags.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean f_146793_ = true;

    /** addSaveData */
    public void m_35945_(CompoundTag tag) {
        CompoundTag a = new CompoundTag();
        a.m_128379_("invulnerable", this.f_35934_);
        a.m_128379_("flying", this.f_35935_);
        a.m_128379_("mayfly", this.f_35936_);
        a.m_128379_("instabuild", this.f_35937_);
        a.m_128379_("mayBuild", this.f_146793_);
        // Minecraft also saves flySpeed and walkSpeed in this tag. This stub has neither field,
        // and loading ignores them.
        tag.m_128365_("abilities", a);
    }

    /** loadSaveData */
    public void m_35950_(CompoundTag tag) {
        if (tag.m_128441_("abilities")) {
            CompoundTag a = tag.m_128469_("abilities");
            this.f_35934_ = a.m_128471_("invulnerable");
            this.f_35935_ = a.m_128471_("flying");
            this.f_35936_ = a.m_128471_("mayfly");
            this.f_35937_ = a.m_128471_("instabuild");
            if (a.m_128441_("mayBuild")) {
                this.f_146793_ = a.m_128471_("mayBuild");
            }
        }
    }
}
