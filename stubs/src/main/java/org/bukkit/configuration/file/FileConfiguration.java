/* Stand-in for the Bukkit API's FileConfiguration: YAML values over dotted paths, with defaults under them. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults;
    private boolean copyDefaults;

    public FileConfiguration(URL values, URL defaults) throws IOException {
        this.values = read(values);
        this.defaults = read(defaults);
    }

    public FileConfiguration options() {
        return this;
    }

    /**
     * Here this returns nothing, while Bukkit's copyDefaults returns the options object so calls
     * can be chained.
     */
    public void copyDefaults(boolean value) {
        copyDefaults = value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void save(File file) throws IOException {
        if (copyDefaults) {
            copy(defaults, values);
        }
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.write(file.toPath(), new Yaml(options).dump(values).getBytes("UTF-8"));
    }

    private Object get(String path) {
        Object value = values;
        Object fallback = defaults;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
            fallback = fallback instanceof Map ? ((Map<?, ?>) fallback).get(key) : null;
        }
        // Like Bukkit, a missing value falls back to the defaults from the jar's config.yml.
        return value != null ? value : fallback;
    }

    @SuppressWarnings("unchecked")
    private static void copy(Map<String, Object> from, Map<String, Object> into) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object present = into.putIfAbsent(entry.getKey(), entry.getValue());
            if (present instanceof Map && entry.getValue() instanceof Map) {
                copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) present);
            }
        }
    }

    private static Map<String, Object> read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            Map<String, Object> map = new Yaml().load(in);
            return map != null ? map : new LinkedHashMap<>();
        } catch (FileNotFoundException e) {
            return new LinkedHashMap<>();
        }
    }
}
