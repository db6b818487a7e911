// Stand-in for Forge's ForgeConfigSpec: values read from the loaded TOML, their default where it has no entry.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.IConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private volatile CommentedConfig data;

    @Override
    public void acceptConfig(CommentedConfig data) {
        // Keeps the data as given, while Forge also corrects missing, mistyped or out-of-range
        // entries and saves the file; here get() falls back to the default or clamps on each read
        // instead.
        this.data = data;
    }

    private Object read(List<String> path) {
        CommentedConfig current = data;
        return current == null ? null : current.get(path);
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> sections = new ArrayList<>();

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T values = consumer.apply(this);
            return Pair.of(values, spec);
        }

        public Builder push(String section) {
            sections.add(section);
            return this;
        }

        public Builder pop() {
            sections.remove(sections.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            // The comment is dropped here, while Forge writes it into the TOML file.
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return new BooleanValue(spec, path(List.of(name)), defaultValue);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(spec, path(List.of(name)), defaultValue, min, max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(spec, path(List.of(name)), defaultValue, min, max);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return new ConfigValue<>(spec, path(path), defaultValue) {
                /**
                 * Entries that fail the validator are dropped.
                 */
                @Override
                @SuppressWarnings("unchecked")
                protected List<? extends T> convert(Object raw) {
                    return raw instanceof List<?> list ? (List<? extends T>) list.stream().filter(elementValidator).toList() : null;
                }
            };
        }

        private List<String> path(List<String> name) {
            List<String> path = new ArrayList<>(sections);
            path.addAll(name);
            return path;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final ForgeConfigSpec spec;
        private final List<String> path;
        private final T defaultValue;

        ConfigValue(ForgeConfigSpec spec, List<String> path, T defaultValue) {
            this.spec = spec;
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /**
         * The loaded value; the default where there is no file yet, no entry, or one of the wrong
         * type.
         */
        @Override
        public T get() {
            // Reads the config on every call, while Forge caches the value until the config
            // reloads.
            Object raw = spec.read(path);
            T value = raw == null ? null : convert(raw);
            return value == null ? defaultValue : value;
        }

        protected T convert(Object raw) {
            return null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ForgeConfigSpec spec, List<String> path, boolean defaultValue) {
            super(spec, path, defaultValue);
        }

        @Override
        protected Boolean convert(Object raw) {
            return raw instanceof Boolean value ? value : null;
        }
    }

    /**
     * Clamped into its range.
     */
    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(ForgeConfigSpec spec, List<String> path, int defaultValue, int min, int max) {
            super(spec, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Integer convert(Object raw) {
            return raw instanceof Number number ? (int) Math.max(min, Math.min(max, number.longValue())) : null;
        }
    }

    /**
     * Clamped into its range.
     */
    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(ForgeConfigSpec spec, List<String> path, double defaultValue, double min, double max) {
            super(spec, path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Double convert(Object raw) {
            return raw instanceof Number number ? Math.max(min, Math.min(max, number.doubleValue())) : null;
        }
    }
}
