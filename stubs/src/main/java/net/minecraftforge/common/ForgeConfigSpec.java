// Stand-in for Forge's ForgeConfigSpec: a tree of named values with defaults, held in memory (no file).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final Map<List<String>, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<List<String>, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** The values by path (sections then name). */
    public Map<List<String>, ConfigValue<?>> getValues() {
        return values;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> pendingComment = new ArrayList<>();

        public Builder comment(String comment) {
            pendingComment.add(comment);
            return this;
        }

        public Builder comment(String... comment) {
            Collections.addAll(pendingComment, comment);
            return this;
        }

        /**
         * Adds the name as a single section even if it contains dots, which Forge splits into
         * several; a pending comment is dropped here rather than kept as the section's comment.
         */
        public Builder push(String path) {
            currentPath.add(path);
            pendingComment.clear();
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop the root of the config");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V, C extends ConfigValue<V>> C add(C value) {
            List<String> p = ((ConfigValue<?>) value).path;
            if (values.containsKey(p)) throw new IllegalArgumentException("Config value " + p + " defined twice");
            values.put(p, value);
            pendingComment.clear();
            return value;
        }

        /**
         * The name becomes one path element, not split on dots as Forge does.
         */
        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.add(name);
            return Collections.unmodifiableList(p);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue, v -> v != null, String.join("\n", pendingComment)));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, String.join("\n", pendingComment)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, String.join("\n", pendingComment)));
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(path(path), defaultValue, min, max, String.join("\n", pendingComment)));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max, String.join("\n", pendingComment)));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(path(path), defaultValue, String.join("\n", pendingComment)));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalArgumentException("Config sections not popped: " + currentPath);
            return new ForgeConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final String comment;
        private volatile T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.comment = comment;
            this.value = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /**
         * Returns the default until set, where Forge throws if its config is not yet loaded.
         */
        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        public String getComment() {
            return comment;
        }

        /** Sets the value; one that fails the value's check (null, out of range) sets the default. */
        public void set(T value) {
            // Forge's set stores the value without this check, which it applies only when it
            // corrects a loaded config.
            this.value = validator.test(value) ? value : defaultValue;
        }

        /** Writing to disk: nothing here, values live in memory. */
        public void save() {
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, v -> v instanceof Boolean, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, v -> v instanceof Integer i && i >= min && i <= max, comment);
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max, String comment) {
            super(path, defaultValue, v -> v instanceof Long l && l >= min && l <= max, comment);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, v -> v instanceof Double d && d >= min && d <= max, comment);
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, defaultValue, v -> v != null && v.getClass() == defaultValue.getDeclaringClass(), comment);
        }
    }
}
