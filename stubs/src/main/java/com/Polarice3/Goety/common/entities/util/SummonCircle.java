// Stand-in for Goety's SummonCircle: a summoning circle that, after its short ritual, brings the
// prepared creature into the world at its spot (and then goes away).
package com.Polarice3.Goety.common.entities.util;

import javax.annotation.Nullable;

import com.Polarice3.Goety.common.entities.ModEntityType;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SummonCircle extends Entity {
    public static final int RITUAL_TICKS = 20;

    @Nullable
    private Entity summon;
    private boolean preMade;
    private boolean noSound;
    @Nullable
    private LivingEntity caster;

    public SummonCircle(EntityType<?> type, Level level) {
        super(type, level);
    }

    /**
     * A circle at pos for the summon (not yet in the world); preMade: the summon is already set
     * up; noSound: silent. The caster is kept for reference.
     */
    public SummonCircle(Level level, BlockPos pos, @Nullable Entity summon, boolean preMade, boolean noSound, @Nullable LivingEntity caster) {
        this(ModEntityType.SUMMON_CIRCLE.get(), level);
        this.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        this.summon = summon;
        this.preMade = preMade;
        this.noSound = noSound;
        this.caster = caster;
    }

    @Nullable
    public Entity getSummon() {
        return this.summon;
    }

    @Nullable
    public LivingEntity getCaster() {
        return this.caster;
    }

    protected void m_8097_() {
    }

    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.f_19797_ >= RITUAL_TICKS) {
            if (this.summon != null && !this.summon.m_213877_()) {
                if (!this.preMade) {
                    this.summon.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                }
                this.m_9236_().m_7967_(this.summon);
                this.summon = null;
            }
            this.m_146870_();
        }
    }

    protected void m_7378_(CompoundTag tag) {
    }

    protected void m_7380_(CompoundTag tag) {
    }
}
