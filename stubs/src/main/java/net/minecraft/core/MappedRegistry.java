// Stand-in for Minecraft's MappedRegistry (and DefaultedMappedRegistry when given a default id): the registry implementation; tags resolve from data files at query time.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultId;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** Unknown values then have the default id, and unknown ids the default value (getOptional stays empty). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    /**
     * Accepted at any time, whereas Minecraft freezes its built-in registries after startup and
     * then rejects new entries.
     */
    public synchronized void register(ResourceLocation id, T value) {
        if (byId.containsKey(id) || byValue.containsKey(value)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        }
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public synchronized ResourceLocation getKey(T value) {
        return byValue.getOrDefault(value, defaultId);
    }

    @Override
    public synchronized T get(ResourceLocation id) {
        Bootstrap.bootStrap();
        return byId.containsKey(id) || defaultId == null ? byId.get(id) : byId.get(defaultId);
    }

    @Override
    public synchronized Optional<T> getOptional(ResourceLocation id) {
        Bootstrap.bootStrap();
        return Optional.ofNullable(byId.get(id));
    }

    @Override
    public synchronized Iterator<T> iterator() {
        Bootstrap.bootStrap();
        return List.copyOf(byId.values()).iterator();
    }

    @Override
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        Bootstrap.bootStrap();
        // The tag is read from the data files on every call, whereas Minecraft binds tags once per
        // data load and returns the bound set.
        return TagLoader.resolve(this, tag)
                .map(values -> new HolderSet.Named<>(tag, values.stream().map(Holder::direct).toList()));
    }
}
