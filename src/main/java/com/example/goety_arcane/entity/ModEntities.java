/*
 * Declares the mod's entity types as deferred registrations under the goety_arcane namespace and
 * exposes each one as a RegistryObject for the rest of the mod. Each field hands ENTITY_TYPES a
 * supplier that builds its EntityType through one chain: m_20704_ with a constructor reference and
 * a MobCategory, then m_20699_, then m_20702_ for all but one entry, sometimes m_20717_ or
 * m_20719_, and last m_20712_ with the registry path repeated. The suppliers run only when Forge
 * fires the register, and the constructors are only referenced there, not called. A
 * RegistryObject's get() is usable only after that point. A separate static helper reports whether
 * the irons_spellbooks mod is present.
 */
package com.example.goety_arcane.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static state; the fields are initialized top to bottom when the class first loads,
 * and that is when each register call below queues its supplier.
 */
public class ModEntities {
    /**
     * Must stay above every RegistryObject field: static initializers run in declaration order, so
     * a register call placed earlier would find ENTITY_TYPES still null and throw. The register is
     * filled only after it is attached to the mod event bus, and this class leaves that step to
     * its caller.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "goety_arcane");

    /**
     * All the arcane sorcerer entries share one template: MONSTER category, 0.6F and 1.95F for
     * m_20699_, and 8 for m_20702_. The string given to m_20712_ repeats the registry path, so
     * renaming one without the other leaves them out of step.
     */
    public static final RegistryObject<EntityType<ArcaneSorcerer>> ARCANE_SORCERER =
            ENTITY_TYPES.register("arcane_sorcerer",
                    () -> EntityType.Builder.m_20704_(ArcaneSorcerer::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("arcane_sorcerer"));

    /**
     * Same settings as ARCANE_SORCERER; only the constructor reference and the two name strings
     * differ.
     */
    public static final RegistryObject<EntityType<ArcaneSorcerer2>> ARCANE_SORCERER_2 =
            ENTITY_TYPES.register("arcane_sorcerer_2",
                    () -> EntityType.Builder.m_20704_(ArcaneSorcerer2::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("arcane_sorcerer_2"));

    public static final RegistryObject<EntityType<ArcaneSorcerer3>> ARCANE_SORCERER_3 =
            ENTITY_TYPES.register("arcane_sorcerer_3",
                    () -> EntityType.Builder.m_20704_(ArcaneSorcerer3::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("arcane_sorcerer_3"));

    public static final RegistryObject<EntityType<ArcaneSorcerer4>> ARCANE_SORCERER_4 =
            ENTITY_TYPES.register("arcane_sorcerer_4",
                    () -> EntityType.Builder.m_20704_(ArcaneSorcerer4::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("arcane_sorcerer_4"));

    public static final RegistryObject<EntityType<ArcaneSorcerer5>> ARCANE_SORCERER_5 =
            ENTITY_TYPES.register("arcane_sorcerer_5",
                    () -> EntityType.Builder.m_20704_(ArcaneSorcerer5::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("arcane_sorcerer_5"));

    public static final RegistryObject<EntityType<ArcaneSorcerer6>> ARCANE_SORCERER_6 =
            ENTITY_TYPES.register("arcane_sorcerer_6",
                    () -> EntityType.Builder.m_20704_(ArcaneSorcerer6::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("arcane_sorcerer_6"));

    /**
     * Registered under its own path and class rather than reusing ARCANE_SORCERER_6, so the game
     * treats the two as distinct entity types with separate ids.
     */
    public static final RegistryObject<EntityType<ArcaneSorcerer6Alpha>> ARCANE_SORCERER_6_ALPHA =
            ENTITY_TYPES.register("arcane_sorcerer_6_alpha",
                    () -> EntityType.Builder.m_20704_(ArcaneSorcerer6Alpha::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("arcane_sorcerer_6_alpha"));

    /**
     * Uses the humanoid template again, and its category is MONSTER, as for the sorcerers.
     */
    public static final RegistryObject<EntityType<CustomWizardServant>> CUSTOM_WIZARD_SERVANT =
            ENTITY_TYPES.register("custom_wizard_servant",
                    () -> EntityType.Builder.m_20704_(CustomWizardServant::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("custom_wizard_servant"));

    /**
     * A tiny 0.05F square box in the MISC category, while it keeps the common m_20702_ value of 8.
     */
    public static final RegistryObject<EntityType<FocusAnchorProxy>> FOCUS_ANCHOR_PROXY =
            ENTITY_TYPES.register("focus_anchor_proxy",
                    () -> EntityType.Builder.m_20704_(FocusAnchorProxy::new, MobCategory.MISC)
                            .m_20699_(0.05F, 0.05F)
                            .m_20702_(8)
                            .m_20712_("focus_anchor_proxy"));

    public static final RegistryObject<EntityType<WindBlessed>> WIND_BLESSED =
            ENTITY_TYPES.register("wind_blessed",
                    () -> EntityType.Builder.m_20704_(WindBlessed::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("wind_blessed"));

    /**
     * Small entries like this one pass 4 to m_20702_ instead of 8 and add m_20717_. The value 1
     * here is the lowest used in this class; SHOCK_BLAST passes 10, POWER_STORM_ARROW 20 and
     * POWER_LIGHTNING_BOLT 32.
     */
    public static final RegistryObject<EntityType<WindCascade>> WIND_CASCADE =
            ENTITY_TYPES.register("wind_cascade",
                    () -> EntityType.Builder.m_20704_(WindCascade::new, MobCategory.MISC)
                            .m_20699_(0.1F, 0.1F)  // 空气刃小型投射物
                            .m_20702_(4)
                            .m_20717_(1)  // 高频更新
                            .m_20712_("wind_cascade"));

    /**
     * A square 0.6F by 0.6F box, shorter than the humanoid entries, still under MONSTER.
     */
    public static final RegistryObject<EntityType<WhisperGhast>> WHISPER_GHAST =
            ENTITY_TYPES.register("whisper_ghast",
                    () -> EntityType.Builder.m_20704_(WhisperGhast::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 0.6F)
                            .m_20702_(8)
                            .m_20712_("whisper_ghast"));

    /**
     * Shares the 0.6F/1.95F pair with WIND_BLESSED but is registered as MISC, so it is not grouped
     * with the MONSTER entries by category.
     */
    public static final RegistryObject<EntityType<WindBlessedClone>> WIND_BLESSED_CLONE =
            ENTITY_TYPES.register("wind_blessed_clone",
                    () -> EntityType.Builder.m_20704_(WindBlessedClone::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("wind_blessed_clone"));

    public static final RegistryObject<EntityType<WindBlessedServant>> WIND_BLESSED_SERVANT =
            ENTITY_TYPES.register("wind_blessed_servant",
                    () -> EntityType.Builder.m_20704_(WindBlessedServant::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("wind_blessed_servant"));

    public static final RegistryObject<EntityType<BouncyBlaze>> BOUNCY_BLAZE =
            ENTITY_TYPES.register("bouncy_blaze",
                    () -> EntityType.Builder.m_20704_(BouncyBlaze::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.8F)
                            .m_20702_(8)
                            .m_20712_("bouncy_blaze"));

    /**
     * POWER_SHOCK_FIRE repeats these exact settings, so the two differ only in class and name;
     * changing one alone makes them diverge.
     */
    public static final RegistryObject<EntityType<ShockFire>> SHOCK_FIRE =
            ENTITY_TYPES.register("shock_fire",
                    () -> EntityType.Builder.m_20704_(ShockFire::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20702_(4)
                            .m_20717_(1)
                            .m_20712_("shock_fire"));

    public static final RegistryObject<EntityType<ShockDamned>> SHOCK_DAMNED =
            ENTITY_TYPES.register("shock_damned",
                    () -> EntityType.Builder.m_20704_(ShockDamned::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.8F)
                            .m_20702_(8)
                            .m_20712_("shock_damned"));

    /**
     * The only entry without an m_20702_ call, and it has no m_20717_ either, so those settings
     * keep whatever defaults EntityType.Builder supplies.
     */
    public static final RegistryObject<EntityType<ShockBubble>> SHOCK_BUBBLE =
            ENTITY_TYPES.register("shock_bubble",
                    () -> EntityType.Builder.m_20704_(ShockBubble::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20712_("shock_bubble"));

    /**
     * A large 2.0F cube with m_20717_(10); among the MISC entries only SUMMON_STORM_BOSS and
     * POWER_MONSOON_CLOUD also reach 2.0F width.
     */
    public static final RegistryObject<EntityType<ShockBlast>> SHOCK_BLAST =
            ENTITY_TYPES.register("shock_blast",
                    () -> EntityType.Builder.m_20704_(ShockBlast::new, MobCategory.MISC)
                            .m_20699_(2.0F, 2.0F)
                            .m_20702_(4)
                            .m_20717_(10)
                            .m_20712_("shock_blast"));

    public static final RegistryObject<EntityType<StormBoss>> STORM_BOSS =
            ENTITY_TYPES.register("storm_boss",
                    () -> EntityType.Builder.m_20704_(StormBoss::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("storm_boss"));

    /**
     * Keeps the humanoid height of 1.95F but is 2.0F wide, and it passes 10 to m_20702_ instead of
     * the usual 8.
     */
    public static final RegistryObject<EntityType<SummonStormBoss>> SUMMON_STORM_BOSS =
            ENTITY_TYPES.register("summon_storm_boss",
                    () -> EntityType.Builder.m_20704_(SummonStormBoss::new, MobCategory.MISC)
                            .m_20699_(2.0F, 1.95F)
                            .m_20702_(10)
                            .m_20712_("summon_storm_boss"));

    public static final RegistryObject<EntityType<AbyssSentinel>> ABYSS_SENTINEL =
            ENTITY_TYPES.register("abyss_sentinel",
                    () -> EntityType.Builder.m_20704_(AbyssSentinel::new, MobCategory.MONSTER)
                            .m_20699_(0.85F, 0.85F)
                            .m_20702_(8)
                            .m_20712_("abyss_sentinel"));

    public static final RegistryObject<EntityType<ShockCyclone>> SHOCK_CYCLONE =
            ENTITY_TYPES.register("shock_cyclone",
                    () -> EntityType.Builder.m_20704_(ShockCyclone::new, MobCategory.MISC)
                            .m_20699_(1.0F, 1.0F)
                            .m_20702_(4)
                            .m_20717_(1)
                            .m_20712_("shock_cyclone"));

    public static final RegistryObject<EntityType<AegisTotem>> AEGIS_TOTEM =
            ENTITY_TYPES.register("aegis_totem",
                    () -> EntityType.Builder.m_20704_(AegisTotem::new, MobCategory.MISC)
                            .m_20699_(1.0F, 1.5F)
                            .m_20702_(10)
                            .m_20712_("aegis_totem"));

    /**
     * The biggest box here, 3.0F by 6.0F, and the highest m_20702_ value, 16, which only
     * GEOM_FREEZE_BEAM shares.
     */
    public static final RegistryObject<EntityType<GeomBell>> GEOM_BELL =
            ENTITY_TYPES.register("geom_bell",
                    () -> EntityType.Builder.m_20704_(GeomBell::new, MobCategory.MONSTER)
                            .m_20699_(3.0F, 6.0F)
                            .m_20702_(16)
                            .m_20712_("geom_bell"));

    /**
     * Besides m_20719_, this entry calls Forge's setShouldReceiveVelocityUpdates(false), so the
     * server sends client copies of this entity no motion packets.
     */
    public static final RegistryObject<EntityType<GeomFreezeBeam>> GEOM_FREEZE_BEAM =
            ENTITY_TYPES.register("geom_freeze_beam",
                    () -> EntityType.Builder.m_20704_(GeomFreezeBeam::new, MobCategory.MISC)
                            .m_20699_(0.35F, 0.35F)
                            .m_20702_(16)
                            .setShouldReceiveVelocityUpdates(false)
                            .m_20719_()
                            .m_20712_("geom_freeze_beam"));

    public static final RegistryObject<EntityType<GeomStompStrike>> GEOM_STOMP_STRIKE =
            ENTITY_TYPES.register("geom_stomp_strike",
                    () -> EntityType.Builder.m_20704_(GeomStompStrike::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20702_(8)
                            .m_20712_("geom_stomp_strike"));

    public static final RegistryObject<EntityType<GeomSingularity>> GEOM_SINGULARITY =
            ENTITY_TYPES.register("geom_singularity",
                    () -> EntityType.Builder.m_20704_(GeomSingularity::new, MobCategory.MISC)
                            .m_20699_(1.0F, 1.0F)
                            .m_20702_(10)
                            .m_20712_("geom_singularity"));

    public static final RegistryObject<EntityType<PowerShockFire>> POWER_SHOCK_FIRE =
            ENTITY_TYPES.register("power_shock_fire",
                    () -> EntityType.Builder.m_20704_(PowerShockFire::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20702_(4)
                            .m_20717_(1)
                            .m_20712_("power_shock_fire"));

    public static final RegistryObject<EntityType<PowerStormArrow>> POWER_STORM_ARROW =
            ENTITY_TYPES.register("power_storm_arrow",
                    () -> EntityType.Builder.m_20704_(PowerStormArrow::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20702_(4)
                            .m_20717_(20)
                            .m_20712_("power_storm_arrow"));

    public static final RegistryObject<EntityType<PowerShockDamned>> POWER_SHOCK_DAMNED =
            ENTITY_TYPES.register("power_shock_damned",
                    () -> EntityType.Builder.m_20704_(PowerShockDamned::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.8F)
                            .m_20702_(8)
                            .m_20712_("power_shock_damned"));

    /**
     * m_20717_(32) is the largest value passed to it in this class, and this entry is one of three
     * that call m_20719_.
     */
    public static final RegistryObject<EntityType<PowerLightningBolt>> POWER_LIGHTNING_BOLT =
            ENTITY_TYPES.register("power_lightning_bolt",
                    () -> EntityType.Builder.m_20704_(PowerLightningBolt::new, MobCategory.MISC)
                            .m_20699_(0.0F, 0.0F)  // 无碰撞箱
                            .m_20702_(4)
                            .m_20717_(32)  // 1.6秒
                            .m_20719_()
                            .m_20712_("power_lightning_bolt"));

    public static final RegistryObject<EntityType<PowerLightningTrap>> POWER_LIGHTNING_TRAP =
            ENTITY_TYPES.register("power_lightning_trap",
                    () -> EntityType.Builder.m_20704_(PowerLightningTrap::new, MobCategory.MISC)
                            .m_20699_(1.0F, 1.0F)
                            .m_20702_(6)
                            .m_20717_(10)  // 0.5秒
                            .m_20712_("power_lightning_trap"));

    /**
     * PowerBioMine's own code spaces its damage by 10 counts of f_19797_; the 10 given to m_20717_
     * here is set separately from that.
     */
    public static final RegistryObject<EntityType<PowerBioMine>> POWER_BIO_MINE =
            ENTITY_TYPES.register("power_bio_mine",
                    () -> EntityType.Builder.m_20704_(PowerBioMine::new, MobCategory.MISC)
                            .m_20699_(0.5F, 0.5F)
                            .m_20702_(6)
                            .m_20717_(10)  // 0.5秒更新
                            .m_20712_("power_bio_mine"));

    /**
     * m_20719_ comes before m_20699_ here, unlike the other entries; each builder setter returns
     * the same builder, so the order of these calls does not change the result.
     */
    public static final RegistryObject<EntityType<PowerMonsoonCloud>> POWER_MONSOON_CLOUD =
            ENTITY_TYPES.register("power_monsoon_cloud",
                    () -> EntityType.Builder.m_20704_(PowerMonsoonCloud::new, MobCategory.MISC)
                            .m_20719_()
                            .m_20699_(2.0F, 0.5F)  // 2.0宽 0.5高
                            .m_20702_(10)
                            .m_20717_(10)  // 0.5秒更新
                            .m_20712_("power_monsoon_cloud"));

    /**
     * Registered unconditionally; nothing in this class makes a registration depend on
     * isIronSpellsLoaded.
     */
    public static final RegistryObject<EntityType<IronGoetyMob>> IRON_GOETY_MOB =
            ENTITY_TYPES.register("iron_goety_mob",
                    () -> EntityType.Builder.m_20704_(IronGoetyMob::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("iron_goety_mob"));

    /**
     * A small 0.25F square box, with m_20717_(10) and a reduced m_20702_ of 4.
     */
    public static final RegistryObject<EntityType<MobVineHook>> MOB_VINE_HOOK =
            ENTITY_TYPES.register("mob_vine_hook",
                    () -> EntityType.Builder.m_20704_(MobVineHook::new, MobCategory.MISC)
                            .m_20699_(0.25F, 0.25F)
                            .m_20702_(4)
                            .m_20717_(10)
                            .m_20712_("mob_vine_hook"));

    public static final RegistryObject<EntityType<VoidSlayer>> VOID_SLAYER =
            ENTITY_TYPES.register("void_slayer",
                    () -> EntityType.Builder.m_20704_(VoidSlayer::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F)
                            .m_20702_(8)
                            .m_20712_("void_slayer"));

    /** Soul bolt rained by the Storm Boss and the Storm Diadem. */
    public static final RegistryObject<EntityType<WindSoulBolt>> WIND_SOUL_BOLT =
            ENTITY_TYPES.register("wind_soul_bolt",
                    () -> EntityType.Builder.<WindSoulBolt>m_20704_(WindSoulBolt::new, MobCategory.MISC)
                            .m_20699_(0.3125F, 0.3125F)
                            .m_20702_(4)
                            .m_20717_(10)
                            .m_20712_("wind_soul_bolt"));

    // Whether Iron's Spells 'n Spellbooks is loaded
    public static boolean isIronSpellsLoaded() {
        // Asks Forge's ModList whether the mod id irons_spellbooks is loaded; the mod set is fixed
        // once loading has built it, so repeated calls give the same answer.
        return ModList.get().isLoaded("irons_spellbooks");
    }

}
