// Stand-in for Minecraft's Items: air and the buckets, registered on first use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item BUCKET = register("bucket");
    public static final Item WATER_BUCKET = register("water_bucket");
    public static final Item LAVA_BUCKET = register("lava_bucket");

    private Items() {
    }

    /**
     * Plain Item here; Minecraft uses AirItem and BucketItem for these.
     */
    private static Item register(String id) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), new Item());
    }
}
