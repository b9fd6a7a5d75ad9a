/*
 * Channelled frost spell that keeps one GeomFreezeBeam entity per caster and draws a ring of blue
 * dust in front of the caster on every SpellResult call. A beam is spawned only when no beam owned
 * by the caster is found close by, so repeated calls during the channel reuse it instead of
 * stacking new ones. The ring lies in the plane facing the look direction and is emitted from the
 * server level.
 */
package com.example.goety_arcane.magic.spells;

import com.Polarice3.Goety.api.magic.SpellType;
import com.Polarice3.Goety.common.enchantments.ModEnchantments;
import com.Polarice3.Goety.common.magic.EverChargeSpell;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.init.ModSounds;
import com.example.goety_arcane.entity.GeomFreezeBeam;
import com.example.goety_arcane.entity.ModEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class GeomBeamSpell extends EverChargeSpell {

    /**
     * Light blue dust at scale 1.3, used for every ring point.
     */
    private static final DustParticleOptions RING_DUST = new DustParticleOptions(
            new Vector3f(0.15F, 0.65F, 1.0F), 1.3F);

    @Override
    public int defaultSoulCost() { return 6; }

    @Override
    public int defaultCastUp() {
        return 6;
    }

    @Override
    public int shotsNumber() {
        return 140;
    }

    @Override
    public int defaultSpellCooldown() {
        return 60;
    }

    public SoundEvent CastingSound() {
        return ModSounds.CORRUPT_BEAM_START.get();
    }

    @Override
    public SpellType getSpellType() {
        return SpellType.FROST;
    }

    @Override
    public List<Enchantment> acceptedEnchantments() {
        List<Enchantment> enchantments = new ArrayList<>();
        enchantments.add(ModEnchantments.POTENCY.get());
        return enchantments;
    }

    @Override
    public void SpellResult(ServerLevel worldIn, LivingEntity caster, ItemStack staff, SpellStat spellStat) {
        // The search box is the caster's bounding box grown by 2 blocks on each side. If the
        // caster's beam is farther away than that, it is not found and a second beam is spawned.
        List<GeomFreezeBeam> existingBeams = worldIn.m_6443_(
                GeomFreezeBeam.class,
                caster.m_20191_().m_82400_(2.0D),
                beam -> beam.getOwner() == caster
        );
        Vec3 direction = caster.m_20252_(1.0F);
        if (existingBeams.isEmpty()) {
            GeomFreezeBeam beam = new GeomFreezeBeam(ModEntities.GEOM_FREEZE_BEAM.get(), worldIn, caster);
            // Starts half a block ahead of the caster horizontally along the look vector and 0.2
            // below the caster's reference height, with the caster's yaw and pitch.
            beam.m_7678_(
                    caster.m_20185_() + direction.f_82479_ * 0.5D,
                    caster.m_20188_() - 0.2D,
                    caster.m_20189_() + direction.f_82481_ * 0.5D,
                    caster.m_146908_(),
                    caster.m_146909_()
            );
            beam.setOwner(caster);
            worldIn.m_7967_(beam);
        }

        // Ring of dust particles one block in front of the caster's eyes
        Vec3 center = caster.m_146892_().m_82549_(direction.m_82490_(1.0D));
        Vec3 worldUp = new Vec3(0.0D, 1.0D, 0.0D);
        // Crossing the look direction with world up gives a sideways axis. That axis is near zero
        // when looking straight up or down, hence the fallback to the x axis below a squared
        // length of 1e-4.
        Vec3 right = direction.m_82537_(worldUp);
        if (right.m_82556_() < 1.0E-4D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        // The second axis is perpendicular to both the sideways axis and the look direction, so
        // right and up span the plane facing the caster.
        Vec3 up = right.m_82537_(direction).m_82541_();
        double radius = 0.65D;
        // Sixteen points at 22.5-degree steps on a 0.65-block radius; e.g. i = 4 gives angle pi/2,
        // which puts the point 0.65 along up.
        for (int i = 0; i < 16; i++) {
            double angle = (Math.PI * 2.0D * i) / 16.0D;
            Vec3 offset = right.m_82490_(Math.cos(angle) * radius)
                    .m_82549_(up.m_82490_(Math.sin(angle) * radius));
            Vec3 pos = center.m_82549_(offset);
            // One particle per point with zero spread and speed, so each lands exactly on the
            // ring.
            worldIn.m_8767_(
                    RING_DUST,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    1, 0.0D, 0.0D, 0.0D, 0.0D
            );
        }
    }
}
