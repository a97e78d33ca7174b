// Stand-in for NeoForge's ModConfigSpec: a built list of config values with defaults, answered from loaded data once loaded.
package net.neoforged.neoforge.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final Map<String, BooleanValue> values;
    // The loaded values by key; null until the config loader hands them over.
    private Map<String, Object> loaded;

    private ModConfigSpec(Map<String, BooleanValue> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<String, BooleanValue> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    public void acceptConfig(Map<String, Object> data) {
        loaded = data == null ? null : new LinkedHashMap<>(data);
    }

    public static class Builder {
        private final Map<String, BooleanValue> values = new LinkedHashMap<>();
        private List<String> comment = List.of();
        private String translation;
        private ModConfigSpec built;

        public Builder comment(String... lines) {
            comment = List.of(lines);
            return this;
        }

        public Builder translation(String key) {
            translation = key;
            return this;
        }

        /**
         * The path stays one flat key here, so getPath gives back that string, while NeoForge
         * splits it on dots into nested sections and returns the parts as a list.
         */
        public BooleanValue define(String path, boolean defaultValue) {
            if (built != null) {
                throw new IllegalStateException("Spec already built; cannot define " + path);
            }
            if (values.containsKey(path)) {
                throw new IllegalArgumentException("Config value " + path + " is defined twice");
            }
            BooleanValue value = new BooleanValue(this, path, defaultValue, comment, translation);
            values.put(path, value);
            comment = List.of();
            translation = null;
            return value;
        }

        public ModConfigSpec build() {
            built = new ModConfigSpec(values);
            return built;
        }
    }

    public static class BooleanValue {
        private final Builder builder;
        private final String path;
        private final boolean defaultValue;
        private final List<String> comment;
        private final String translation;

        private BooleanValue(Builder builder, String path, boolean defaultValue, List<String> comment,
                String translation) {
            this.builder = builder;
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.translation = translation;
        }

        public String getPath() {
            return path;
        }

        public List<String> getComment() {
            return comment;
        }

        public String getTranslationKey() {
            return translation;
        }

        public Boolean getDefault() {
            return defaultValue;
        }

        /**
         * Before the config is loaded this returns the default, while NeoForge throws
         * IllegalStateException on a read that early.
         */
        public Boolean get() {
            ModConfigSpec spec = builder.built;
            if (spec == null || !spec.isLoaded()) {
                return defaultValue;
            }
            return spec.loaded.get(path) instanceof Boolean value ? value : defaultValue;
        }
    }
}
