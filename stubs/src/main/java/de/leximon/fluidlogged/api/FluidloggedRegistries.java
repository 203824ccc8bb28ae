// Stand-in for Fluidlogged's registries: addons kept by id, a second registration under one id refused.
package de.leximon.fluidlogged.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import de.leximon.fluidlogged.config.Addon;

public final class FluidloggedRegistries {
    public static final Map<ResourceLocation, Addon> ADDONS = new LinkedHashMap<>();

    private FluidloggedRegistries() {}

    public static <T> T register(Map<ResourceLocation, T> registry, ResourceLocation id, T value) {
        if (registry.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration " + id);
        return value;
    }
}
