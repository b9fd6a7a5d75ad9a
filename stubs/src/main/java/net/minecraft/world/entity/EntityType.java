// Stand-in for Minecraft's EntityType: factory, category, size, tracking; id from the Forge registry.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    /** Tag contents (the game reads them from data/<ns>/tags/entity_types). */
    private static final Map<TagKey<EntityType<?>>, Set<EntityType<?>>> TAGS = new HashMap<>();

    /** ITEM */
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ =
            register("item", Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F).m_20702_(6).m_20717_(20));
    /** ARROW */
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> f_20548_ =
            register("arrow", Builder.<net.minecraft.world.entity.projectile.Arrow>m_20704_(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(20));
    /** PLAYER: players are made by the server, not by the type. */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
            register("player", Builder.<net.minecraft.world.entity.player.Player>m_20704_(null, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2));

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final boolean receiveVelocityUpdates;
    private final String builderId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
                      int clientTrackingRange, int updateInterval, boolean receiveVelocityUpdates, String builderId) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.receiveVelocityUpdates = receiveVelocityUpdates;
        this.builderId = builderId;
    }

    /** create(Level): a new entity of this type, or null if the type has no factory. */
    @Nullable
    public T m_20615_(Level level) {
        return this.factory == null ? null : this.factory.m_20721_(this, level);
    }

    /** Plain-name alias of m_20615_ (event/TrialBattleHandler). */
    @Nullable
    public T create(Level level) {
        return this.m_20615_(level);
    }

    /** getKey: the registry name. */
    public static ResourceLocation m_20613_(EntityType<?> type) {
        return ForgeRegistries.ENTITY_TYPES.getKey(type);
    }

    /** getDimensions */
    public EntityDimensions m_20680_() {
        return this.dimensions;
    }

    /** getWidth */
    public float m_20678_() {
        return this.dimensions.f_20377_;
    }

    /** getHeight */
    public float m_20679_() {
        return this.dimensions.f_20378_;
    }

    /** getCategory */
    public MobCategory m_20674_() {
        return this.category;
    }

    /** fireImmune */
    public boolean m_20672_() {
        return this.fireImmune;
    }

    /** clientTrackingRange */
    public int m_20681_() {
        return this.clientTrackingRange;
    }

    /** updateInterval */
    public int m_20682_() {
        return this.updateInterval;
    }

    /** trackDeltas */
    public boolean m_20683_() {
        // Defaults to true for every type in this stub, including the player type, whereas the
        // game turns velocity tracking off for a few types such as the player.
        return this.receiveVelocityUpdates;
    }

    /** getDescriptionId: entity.<namespace>.<path> */
    public String m_20675_() {
        ResourceLocation id = m_20613_(this);
        // An unregistered type falls back to its builder id here, unlike the game, which always
        // builds the id from the registry key.
        return id == null ? "entity." + this.builderId : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDescription */
    public net.minecraft.network.chat.Component m_20676_() {
        return net.minecraft.network.chat.Component.m_237115_(this.m_20675_());
    }

    /** is(TagKey) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        // Tags hold only what bindTag has put in, so any tag never bound gives false, unlike the
        // game, which reads tag contents from data through the type's registry holder.
        Set<EntityType<?>> set = TAGS.get(tag);
        return set != null && set.contains(this);
    }

    /** Fills a tag (what the game reads from data); for other stand-ins. */
    public static void bindTag(TagKey<EntityType<?>> tag, EntityType<?> type) {
        TAGS.computeIfAbsent(tag, t -> new HashSet<>()).add(type);
    }

    @Override
    public String toString() {
        ResourceLocation id = m_20613_(this);
        return id == null ? this.builderId : id.toString();
    }

    /**
     * The type is passed raw so that constructors taking EntityType<? extends Parent> (and classes
     * with several constructors) infer T from what they build, as the callers' Builder.of(X::new) needs.
     */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        @SuppressWarnings("rawtypes")
        T m_20721_(EntityType type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;
        private boolean receiveVelocityUpdates = true;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** clientTrackingRange */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** fireImmune */
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }

        /** Forge's setShouldReceiveVelocityUpdates */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            this.receiveVelocityUpdates = value;
            return this;
        }

        /** build */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(this.factory, this.category, this.dimensions, this.fireImmune,
                    this.clientTrackingRange, this.updateInterval, this.receiveVelocityUpdates, id);
        }
    }
}
