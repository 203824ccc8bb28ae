/*
 * Builds two config-driven lookups. The first is a list of registered blocks whose class, or any
 * superclass, has a configured name, plus blocks named by id in the extras list. The second is a
 * list of block tags: the bundled tag plus extras entries prefixed with "#". Both methods read the
 * same extras list and each skips the entries the other handles, so one list can mix ids and tags.
 */
package me.bravivia.fluidcompact.compat.fluidlogged;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.bravivia.fluidcompact.api.FluidCompactCompatTags;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Collects fluidlogged block classes plus configured extras. Classes are matched by name while
 * walking each registered block's Java hierarchy.
 */
final class PassableBlockCollector {
    private PassableBlockCollector() {}

    /** Builds the concrete block set from configured class names and extra block ids. */
    static List<Block> collectBlocks() {
        Set<String> classNames = new HashSet<>(FluidCompactCompatConfig.FLUIDLOGGED_BLOCK_CLASSES.get());
        // Insertion order follows the registry, and the set drops a block matched both by class
        // and by id.
        Set<Block> blocks = new LinkedHashSet<>();
        BuiltInRegistries.BLOCK.forEach(block -> {
            if (isInstanceOfAnyNamedClass(block.getClass(), classNames)) {
                blocks.add(block);
            }
        });
        for (String entry : FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS.get()) {
            addBlockEntry(entry, blocks);
        }
        return List.copyOf(blocks);
    }

    /** Builds the block tags to match: the bundled tag plus configured "#" entries. */
    static List<TagKey<Block>> collectTags() {
        List<TagKey<Block>> tags = new ArrayList<>();
        tags.add(FluidCompactCompatTags.FLUID_PASSABLE_BLOCKS);
        for (String entry : FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS.get()) {
            addTagEntry(entry, tags);
        }
        return tags;
    }

    private static boolean isInstanceOfAnyNamedClass(Class<?> type, Set<String> classNames) {
        // Only the superclass chain is walked, so an interface name never matches. Configuring
        // "net.minecraft.world.level.block.Block" matches every block, because each one extends
        // it.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            // Class.getName returns binary names, so a nested class must be written as
            // "Outer$Inner".
            if (classNames.contains(current.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void addBlockEntry(String entry, Set<Block> target) {
        // The prefix is checked before trimming, so " #x" is not read as a tag by either method.
        if (entry.startsWith("#")) {
            return;
        }
        ResourceLocation id = ResourceLocation.tryParse(entry.trim());
        if (id != null) {
            BuiltInRegistries.BLOCK.getOptional(id).ifPresent(target::add);
        }
    }

    private static void addTagEntry(String entry, List<TagKey<Block>> target) {
        if (!entry.startsWith("#")) {
            return;
        }
        // For example, "#minecraft:fences" becomes tag id minecraft:fences. The tag's existence is
        // not checked.
        ResourceLocation id = ResourceLocation.tryParse(entry.substring(1).trim());
        if (id != null) {
            target.add(TagKey.create(Registries.BLOCK, id));
        }
    }
}
