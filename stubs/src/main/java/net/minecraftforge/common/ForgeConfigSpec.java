// Stand-in for the host class net.minecraftforge.common.ForgeConfigSpec: config values with defaults, validators and ranges, loaded from a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Plain stand-in loader: reads the TOML file (written with the defaults when absent), sets each value
     * (a number out of its range goes to the nearest bound; a missing or invalid value falls back to its default) and rewrites the
     * file when anything was missing or corrected.
     */
    public void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = TomlFormat.instance().createParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean rewrite = read == null;
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            Object raw = read == null ? null : read.get(value.path);
            Object corrected = value.correct(raw);
            // Only missing or corrected values set rewrite, so keys that no value defines stay in
            // the file until some other change rewrites it; Forge's correction removes such keys.
            rewrite |= !Objects.equals(raw, corrected);
            value.value = corrected;
            out.set(value.path, corrected);
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        if (rewrite) {
            try {
                Files.createDirectories(file.toAbsolutePath().getParent());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            TomlFormat.instance().createWriter().write(out, file, WritingMode.REPLACE);
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), defaultValue, comment, validator));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            String rangeComment = (comment == null ? "" : comment + "\n") + " Range: " + min + " ~ " + max;
            return add(new IntValue(fullPath(path), defaultValue, rangeComment, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Predicate<Object> validator = raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(fullPath(path), defaultValue, comment, validator));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }

        private static List<String> fullPath(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private Object value;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> validator) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
        }

        /** The loaded value, or the default when the raw value is missing or fails the validator. */
        Object correct(Object raw) {
            return raw != null && validator.test(raw) ? raw : defaultValue;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return (T) value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            // Only a real boolean passes here; Forge also accepts the strings true and false in
            // any case.
            super(path, defaultValue, comment, raw -> raw instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> raw instanceof Integer);
            this.min = min;
            this.max = max;
        }

        /** An integer outside the range is corrected to the nearest bound; any other invalid value falls back to the default. */
        @Override
        Object correct(Object raw) {
            Object value = super.correct(raw);
            return Math.max(min, Math.min(max, (Integer) value));
        }
    }
}
