/*
 * Checks the power storm spells three ways: every spellbook entry cast at a shock damned target,
 * the Storm Boss casting the power wind horn, and the discharge spell's damage with a
 * potency-enchanted focus. Commands sent to the shared host set up and advance the world, while
 * HOST.call runs game code there and returns what it reads. SEEN is indexed in step with the
 * spellbook, so it must keep the spellbook's order and length.
 */
package com.example.goety_arcane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.Polarice3.Goety.common.items.ModItems;
import com.Polarice3.Goety.common.magic.SpellStat;
import com.Polarice3.Goety.utils.WandUtil;
import com.example.goety_arcane.effect.PowerMarkSystem;
import com.example.goety_arcane.entity.StormBoss;
import com.example.goety_arcane.magic.spells.PowerStormSpellbook;
import com.example.goety_arcane.magic.spells.PowerWindHornSpell;
import com.example.goety_arcane.magic.spells.storm.PowerDischargeSpell;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The power storm spells, cast through the spellbook (as the worn diadem does) and by the Storm Boss. */
class PowerStormSpellsTest extends FocusCastTest {
    /** What each spellbook entry leaves: an entity type, or "hurt" for a hit on the target. */
    private static final String[] SEEN = {
            "hurt", // thunderbolt
            "goety_arcane:power_lightning_bolt", // discharge: a ring of bolts around the caster
            "hurt", // lightning
            "goety:electro_orb",
            "goety_arcane:power_monsoon_cloud",
            "hurt", // shocking
            "goety:surging_orb",
            "goety:sprite",
            "hurt", // cyclone
            "goety_arcane:power_lightning_trap", // thunderstorm
            "goety_arcane:bouncy_blaze",
            "goety_arcane:aegis_totem"};

    @Test
    void powerStormSpellbookCastsEachSpell() {
        // Checked first, so an entry added to or dropped from the spellbook fails here instead of
        // leaving an index untested or out of range.
        assertEquals(SEEN.length, PowerStormSpellbook.count());
        for (int i = 0; i < SEEN.length; i++) {
            // A fresh world for each index keeps entities or damage left by the previous spell
            // from passing this one's check.
            run("reset");
            target("0.5 0 10");
            // The loop counter is copied because the lambda needs an effectively final value.
            int index = i;
            HOST.call(() -> {
                PowerStormSpellbook.cast(HOST.player(), (LivingEntity) HOST.entity("goety_arcane:shock_damned"), index);
                return null;
            });
            if (SEEN[i].equals("hurt")) {
                // A hit needs time to land; any health under 20 counts, however small the damage.
                run("tick 20");
                assertTrue(health("goety_arcane:shock_damned") < 20.0F, "spell " + i);
            } else {
                assertTrue(count(SEEN[i]) > 0, "spell " + i + " leaves " + SEEN[i]);
            }
        }
    }

    @Test
    void stormBossPowerWindHorn() {
        run("summon goety_arcane:storm_boss 0.5 0 3");
        HOST.call(() -> {
            StormBoss boss = (StormBoss) HOST.entity("goety_arcane:storm_boss");
            PowerWindHornSpell horn = new PowerWindHornSpell();
            // This first cast widens the radius to 4; the close-range cast below keeps the default
            // stats.
            SpellStat stat = WandUtil.getStats(boss, horn).setRadius(4.0D);
            horn.mobSpellResult(boss, new ItemStack(ModItems.WIND_STAFF.get()), stat);
            return null;
        });
        assertTrue(HOST.call(() -> PowerMarkSystem.hasMark(HOST.player(), PowerMarkSystem.MarkType.HORN_SLOWNESS)));
        run("tick 5");
        // The boss stands at z 3, so a negative z five ticks later means the player was pushed
        // along negative z, away from it.
        assertTrue(HOST.call(() -> HOST.player().m_20189_()) < 0.0D, "blown away from the boss");

        // Within a block of the boss the push stays under the horn's power instead of growing
        // without bound.
        run("reset");
        run("summon goety_arcane:storm_boss 0.5 0 0.8");
        HOST.call(() -> {
            StormBoss boss = (StormBoss) HOST.entity("goety_arcane:storm_boss");
            PowerWindHornSpell horn = new PowerWindHornSpell();
            horn.mobSpellResult(boss, new ItemStack(ModItems.WIND_STAFF.get()), WandUtil.getStats(boss, horn));
            return null;
        });
        // Read straight after the cast, before any tick, so this is the push the horn gave and not
        // movement that followed.
        double push = HOST.call(() -> HOST.player().m_20184_().f_82481_);
        assertTrue(push < 0.0D && push > -4.0D, "push " + push);
    }

    @Test
    void dischargeDamageGrowsWithTheFocusPotency() {
        run("give goety_arcane:shock_blast_focus");
        run("enchant goety:potency 20");
        run("swap");
        run("give goety:dark_wand");
        run("sneak on");
        run("use");
        run("sneak off");
        dummy("0.5 0 2");
        LivingEntity target = (LivingEntity) HOST.entity("goety_arcane:shock_damned");
        // With health at 100, the strongest unfocused strike of 27 leaves 73, so the 72 or less
        // checked below needs the potency bonus: 100 - (18 + 10) = 72 at most.
        float left = HOST.call(() -> {
            // Max health is raised before health is set, since health is capped at the maximum;
            // 100 leaves room to measure a strike without killing.
            target.m_21051_(Attributes.f_22276_).m_22100_(100.0D);
            target.m_21153_(100.0F);
            PowerDischargeSpell discharge = new PowerDischargeSpell();
            discharge.SpellResult((ServerLevel) HOST.player().m_9236_(), HOST.player(), ItemStack.f_41583_,
                    WandUtil.getStats(HOST.player(), discharge));
            return target.m_21223_();
        });
        // Without the focus a strike takes 18 to 27; potency 20 adds 10.
        assertTrue(left <= 72.0F, "health " + left);
    }
}
