// Stand-in for Minecraft's TagLoader: reads data/<ns>/tags/<registry>/<path>.json from the classpath (all copies merged) and resolves the entries against the registry.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("TagLoader");
    private static final Map<TagKey<?>, Optional<List<Entry>>> FILES = new ConcurrentHashMap<>();

    private record Entry(ResourceLocation id, boolean tag, boolean required) {
    }

    private TagLoader() {
    }

    /** The tag's values, or empty when no file defines it or a required entry is missing. */
    public static <T> Optional<List<T>> resolve(Registry<T> registry, TagKey<T> tag) {
        Set<T> values = new LinkedHashSet<>();
        return collect(registry, tag, values) ? Optional.of(List.copyOf(values)) : Optional.empty();
    }

    private static <T> boolean collect(Registry<T> registry, TagKey<T> tag, Set<T> into) {
        // A tag file is read only on its first request and kept for the whole run; a tag that
        // includes itself is not checked for here, though Minecraft's loader reports such cycles
        // as errors.
        Optional<List<Entry>> entries = FILES.computeIfAbsent(tag, TagLoader::read);
        if (entries.isEmpty()) {
            return false;
        }
        for (Entry entry : entries.get()) {
            T value = entry.tag() ? null : registry.getOptional(entry.id()).orElse(null);
            boolean found = entry.tag() ? collect(registry, TagKey.create(registry.key(), entry.id()), into) : value != null;
            if (value != null) {
                into.add(value);
            }
            if (!found && entry.required()) {
                LOGGER.error("Tag {} names {} which is missing", tag, entry.id());
                return false;
            }
        }
        return true;
    }

    private static Optional<List<Entry>> read(TagKey<?> tag) {
        ResourceLocation registry = tag.registry().location();
        String dir = registry.getNamespace().equals("minecraft") ? registry.getPath() : registry.getNamespace() + "/" + registry.getPath();
        String file = "data/" + tag.location().getNamespace() + "/tags/" + dir + "/" + tag.location().getPath() + ".json";
        try {
            List<URL> urls = Collections.list(TagLoader.class.getClassLoader().getResources(file));
            if (urls.isEmpty()) {
                return Optional.empty();
            }
            List<Entry> entries = new ArrayList<>();
            for (URL url : urls) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        entries.clear();
                    }
                    for (JsonElement value : json.getAsJsonArray("values")) {
                        entries.add(entry(value));
                    }
                }
            }
            return Optional.of(entries);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Entry entry(JsonElement value) {
        JsonObject object = value.isJsonObject() ? value.getAsJsonObject() : null;
        String id = object != null ? object.get("id").getAsString() : value.getAsString();
        boolean required = object == null || !object.has("required") || object.get("required").getAsBoolean();
        boolean tag = id.startsWith("#");
        return new Entry(ResourceLocation.parse(tag ? id.substring(1) : id), tag, required);
    }
}
