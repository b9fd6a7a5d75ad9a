// Stand-in for Minecraft's GameRules: registered rule keys and a value per rule for each rule set.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<GameRules.Key<?>, GameRules.Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    public static final GameRules.Key<GameRules.BooleanValue> f_46134_ = m_46189_("doMobSpawning", Category.SPAWNING, BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> f_46135_ = m_46189_("doMobLoot", Category.DROPS, BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> f_46132_ = m_46189_("mobGriefing", Category.MOBS, BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));
    public static final GameRules.Key<GameRules.BooleanValue> f_46139_ = m_46189_("naturalRegeneration", Category.PLAYER, BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> f_46140_ = m_46189_("doDaylightCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.BooleanValue> f_46150_ = m_46189_("doWeatherCycle", Category.UPDATES, BooleanValue.m_46250_(true));
    public static final GameRules.Key<GameRules.IntegerValue> f_46143_ = m_46189_("randomTickSpeed", Category.UPDATES, IntegerValue.m_46312_(3));

    private final Map<GameRules.Key<?>, GameRules.Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        for (Map.Entry<Key<?>, Type<?>> e : GAME_RULE_TYPES.entrySet()) rules.put(e.getKey(), e.getValue().createRule());
    }

    /** register */
    public static <T extends GameRules.Value<T>> GameRules.Key<T> m_46189_(String name, GameRules.Category category, GameRules.Type<T> type) {
        Key<T> key = new Key<>(name, category);
        if (GAME_RULE_TYPES.put(key, type) != null) throw new IllegalStateException("Duplicate game rule registration for " + name);
        return key;
    }

    /** getRule (a rule registered after this set was made gets its default here) */
    @SuppressWarnings("unchecked")
    public <T extends GameRules.Value<T>> T m_46170_(GameRules.Key<T> key) {
        // Creates a default for a key missing from this set, while Minecraft's getRule only looks
        // the key up among the rules made at construction.
        return (T) rules.computeIfAbsent(key, k -> GAME_RULE_TYPES.get(k).createRule());
    }

    /** getBoolean */
    public boolean m_46207_(GameRules.Key<GameRules.BooleanValue> key) { return m_46170_(key).m_46223_(); }

    /** getInt */
    public int m_46215_(GameRules.Key<GameRules.IntegerValue> key) { return m_46170_(key).m_46288_(); }

    /** For the host's gamerule command: the rule with this name, or null. */
    @Nullable
    public GameRules.Value<?> byName(String name) {
        for (Key<?> k : GAME_RULE_TYPES.keySet()) {
            if (k.m_46328_().equals(name)) return rules.computeIfAbsent(k, key -> GAME_RULE_TYPES.get(key).createRule());
        }
        return null;
    }

    public enum Category {
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
    }

    public static final class Key<T extends GameRules.Value<T>> {
        private final String id;
        private final GameRules.Category category;

        public Key(String id, GameRules.Category category) {
            this.id = id;
            this.category = category;
        }

        /** getId */
        public String m_46328_() { return id; }
        /** getCategory */
        public GameRules.Category m_46331_() { return category; }

        @Override public String toString() { return id; }
    }

    public static class Type<T extends GameRules.Value<T>> {
        private final Function<Type<T>, T> constructor;

        Type(Function<Type<T>, T> constructor) { this.constructor = constructor; }

        /** createRule */
        public T createRule() { return constructor.apply(this); }
    }

    public abstract static class Value<T extends GameRules.Value<T>> {
        protected final GameRules.Type<T> f_46360_;

        protected Value(GameRules.Type<T> type) { this.f_46360_ = type; }

        /** deserialize */
        protected abstract void m_7377_(String text);

        /** serialize */
        public abstract String m_5831_();

        /** For the host's gamerule command: sets the value from its text form. */
        public void setFrom(String text) { m_7377_(text); }

        @Override public String toString() { return m_5831_(); }
    }

    /**
     * Its setter ignores the server argument and runs no change callback, while Minecraft's set
     * notifies the rule's listener through the server.
     */
    public static class BooleanValue extends GameRules.Value<GameRules.BooleanValue> {
        private boolean value;

        public BooleanValue(GameRules.Type<GameRules.BooleanValue> type, boolean value) {
            super(type);
            this.value = value;
        }

        /** create */
        public static GameRules.Type<GameRules.BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(t -> new BooleanValue(t, defaultValue));
        }

        /** get */
        public boolean m_46223_() { return value; }

        /** set */
        public void m_46246_(boolean value, @Nullable MinecraftServer server) { this.value = value; }

        @Override protected void m_7377_(String text) { this.value = Boolean.parseBoolean(text); }
        @Override public String m_5831_() { return Boolean.toString(value); }
    }

    /**
     * As with booleans, setting ignores the server and fires no change callback, unlike Minecraft.
     */
    public static class IntegerValue extends GameRules.Value<GameRules.IntegerValue> {
        private int value;

        public IntegerValue(GameRules.Type<GameRules.IntegerValue> type, int value) {
            super(type);
            this.value = value;
        }

        /** create */
        public static GameRules.Type<GameRules.IntegerValue> m_46312_(int defaultValue) {
            return new Type<>(t -> new IntegerValue(t, defaultValue));
        }

        /** get */
        public int m_46288_() { return value; }

        /** set */
        public void m_151489_(int value, @Nullable MinecraftServer server) { this.value = value; }

        /**
         * Text that does not parse leaves the old value here, while Minecraft sets the rule to 0;
         * the trimming of spaces is also not done in Minecraft.
         */
        @Override protected void m_7377_(String text) {
            try { this.value = Integer.parseInt(text.trim()); } catch (NumberFormatException ignored) { }
        }
        @Override public String m_5831_() { return Integer.toString(value); }
    }
}
