// Stand-in for Goety's entity type registry: the Goety entity types this mod spawns, each built
// with a factory for the stand-in class, registered under "goety:<name>" when this class loads
// (living types get their attributes at the same time).
package com.Polarice3.Goety.common.entities;

import java.util.function.Supplier;

import com.Polarice3.Goety.common.entities.ally.SpriteMob;
import com.Polarice3.Goety.common.entities.ally.golem.SquallGolem;
import com.Polarice3.Goety.common.entities.ally.undead.GraveGolem;
import com.Polarice3.Goety.common.entities.ally.undead.ZombieServant;
import com.Polarice3.Goety.common.entities.hostile.servants.ObsidianMonolith;
import com.Polarice3.Goety.common.entities.neutral.GulfTentacle;
import com.Polarice3.Goety.common.entities.projectiles.AcidPool;
import com.Polarice3.Goety.common.entities.projectiles.BioMine;
import com.Polarice3.Goety.common.entities.projectiles.BouncyBubble;
import com.Polarice3.Goety.common.entities.projectiles.Cyclone;
import com.Polarice3.Goety.common.entities.projectiles.DeathArrow;
import com.Polarice3.Goety.common.entities.projectiles.ElectroOrb;
import com.Polarice3.Goety.common.entities.projectiles.HauntedSkullProjectile;
import com.Polarice3.Goety.common.entities.projectiles.MonsoonCloud;
import com.Polarice3.Goety.common.entities.projectiles.SurgingOrb;
import com.Polarice3.Goety.common.entities.util.Cushion;
import com.Polarice3.Goety.common.entities.util.LightningTrap;
import com.Polarice3.Goety.common.entities.util.SummonCircle;
import com.Polarice3.Goety.common.entities.util.UpdraftBlast;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;

public class ModEntityType {
    public static final Supplier<EntityType<SpriteMob>> SPRITE = living("sprite",
            EntityType.Builder.m_20704_(SpriteMob::new, MobCategory.MONSTER).m_20699_(0.4F, 0.8F), SpriteMob.setCustomAttributes());
    public static final Supplier<EntityType<ZombieServant>> FROZEN_ZOMBIE_SERVANT = living("frozen_zombie_servant",
            EntityType.Builder.m_20704_(ZombieServant::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), ZombieServant.setCustomAttributes());
    public static final Supplier<EntityType<ZombieServant>> DROWNED_SERVANT = living("drowned_servant",
            EntityType.Builder.m_20704_(ZombieServant::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), ZombieServant.setCustomAttributes());
    public static final Supplier<EntityType<ZombieServant>> JUNGLE_ZOMBIE_SERVANT = living("jungle_zombie_servant",
            EntityType.Builder.m_20704_(ZombieServant::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F), ZombieServant.setCustomAttributes());
    public static final Supplier<EntityType<ZombieServant>> FRAYED_SERVANT = living("frayed_servant",
            EntityType.Builder.m_20704_(ZombieServant::new, MobCategory.MONSTER).m_20699_(0.6F, 1.99F), ZombieServant.setCustomAttributes());
    public static final Supplier<EntityType<SquallGolem>> SQUALL_GOLEM = living("squall_golem",
            EntityType.Builder.m_20704_(SquallGolem::new, MobCategory.MISC).m_20699_(1.4F, 2.7F), SquallGolem.setCustomAttributes());
    public static final Supplier<EntityType<GraveGolem>> GRAVE_GOLEM = living("grave_golem",
            EntityType.Builder.m_20704_(GraveGolem::new, MobCategory.MISC).m_20699_(2.0F, 3.0F), GraveGolem.setCustomAttributes());
    public static final Supplier<EntityType<ObsidianMonolith>> OBSIDIAN_MONOLITH = living("obsidian_monolith",
            EntityType.Builder.m_20704_(ObsidianMonolith::new, MobCategory.MONSTER).m_20699_(1.0F, 3.0F), ObsidianMonolith.setCustomAttributes());
    public static final Supplier<EntityType<GulfTentacle>> GULF_TENTACLE = living("gulf_tentacle",
            EntityType.Builder.m_20704_(GulfTentacle::new, MobCategory.MISC).m_20699_(0.5F, 2.0F), GulfTentacle.setCustomAttributes());

    public static final Supplier<EntityType<BioMine>> BIOMINE = plain("biomine",
            EntityType.Builder.m_20704_(BioMine::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final Supplier<EntityType<MonsoonCloud>> MONSOON_CLOUD = plain("monsoon_cloud",
            EntityType.Builder.m_20704_(MonsoonCloud::new, MobCategory.MISC).m_20699_(2.0F, 0.5F));
    public static final Supplier<EntityType<AcidPool>> ACID_POOL = plain("acid_pool",
            EntityType.Builder.m_20704_(AcidPool::new, MobCategory.MISC).m_20699_(2.0F, 0.25F));
    public static final Supplier<EntityType<LightningTrap>> LIGHTNING_TRAP = plain("lightning_trap",
            EntityType.Builder.<LightningTrap>m_20704_(LightningTrap::new, MobCategory.MISC).m_20699_(1.0F, 0.5F));
    public static final Supplier<EntityType<SummonCircle>> SUMMON_CIRCLE = plain("summon_circle",
            EntityType.Builder.<SummonCircle>m_20704_(SummonCircle::new, MobCategory.MISC).m_20699_(1.0F, 0.1F));
    public static final Supplier<EntityType<Cushion>> CUSHION = plain("cushion",
            EntityType.Builder.<Cushion>m_20704_(Cushion::new, MobCategory.MISC).m_20699_(1.0F, 0.5F));
    public static final Supplier<EntityType<UpdraftBlast>> UPDRAFT_BLAST = plain("updraft_blast",
            EntityType.Builder.<UpdraftBlast>m_20704_(UpdraftBlast::new, MobCategory.MISC).m_20699_(1.0F, 1.0F));
    public static final Supplier<EntityType<Cyclone>> CYCLONE = plain("cyclone",
            EntityType.Builder.m_20704_(Cyclone::new, MobCategory.MISC).m_20699_(1.0F, 2.0F));
    public static final Supplier<EntityType<ElectroOrb>> ELECTRO_ORB = plain("electro_orb",
            EntityType.Builder.<ElectroOrb>m_20704_(ElectroOrb::new, MobCategory.MISC).m_20699_(0.25F, 0.25F));
    public static final Supplier<EntityType<SurgingOrb>> SURGING_ORB = plain("surging_orb",
            EntityType.Builder.<SurgingOrb>m_20704_(SurgingOrb::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F));
    public static final Supplier<EntityType<HauntedSkullProjectile>> HAUNTED_SKULL = plain("haunted_skull",
            EntityType.Builder.<HauntedSkullProjectile>m_20704_(HauntedSkullProjectile::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F));
    public static final Supplier<EntityType<BouncyBubble>> BOUNCY_BUBBLE = plain("bouncy_bubble",
            EntityType.Builder.<BouncyBubble>m_20704_(BouncyBubble::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
    public static final Supplier<EntityType<DeathArrow>> DEATH_ARROW = plain("death_arrow",
            EntityType.Builder.<DeathArrow>m_20704_(DeathArrow::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));

    private static <T extends Entity> Supplier<EntityType<T>> plain(String name, EntityType.Builder<T> builder) {
        EntityType<T> type = builder.m_20712_("goety:" + name);
        // This stub registers the entity type as soon as the class loads and the supplier returns
        // it immediately, unlike Goety, which uses a Forge DeferredRegister whose entries only
        // exist once the registry event has run.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("goety", name), type);
        return () -> type;
    }

    private static <T extends LivingEntity> Supplier<EntityType<T>> living(String name, EntityType.Builder<T> builder, AttributeSupplier.Builder attributes) {
        EntityType<T> type = builder.m_20712_("goety:" + name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("goety", name), type);
        DefaultAttributes.put(type, attributes.m_22265_());
        return () -> type;
    }
}
