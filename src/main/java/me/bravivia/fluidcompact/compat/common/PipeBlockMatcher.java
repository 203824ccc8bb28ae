package me.bravivia.fluidcompact.compat.common;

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
 * Collects the blocks and block tags targeted by the pipe features:
 *
 * <ul>
 *   <li>blocks whose class, or any superclass, is named in {@code fluidlogged_block_classes};</li>
 *   <li>concrete block entries from {@code fluidlogged_extra_blocks};</li>
 *   <li>the fluid-passable tag plus {@code #}-prefixed tag entries from {@code fluidlogged_extra_blocks}.</li>
 * </ul>
 *
 * Blocks handled by another compatibility implementation are left out.
 */
public final class PipeBlockMatcher {
    private PipeBlockMatcher() {
    }

    /** Blocks whose class chain intersects the configured classes, plus the configured extra block entries. */
    public static List<Block> collectBlocks() {
        // Names are compared with Class.getName, so entries must be exact binary names (nested
        // classes use $).
        Set<String> classNames = new HashSet<>(FluidCompactCompatConfig.FLUIDLOGGED_BLOCK_CLASSES.get());
        // Keeps registry order and drops duplicates when an extra entry names a block already
        // matched by class.
        Set<Block> matched = new LinkedHashSet<>();

        for (Block block : BuiltInRegistries.BLOCK) {
            if (isInstanceOfAnyNamedClass(block.getClass(), classNames) && !ExternalHandledBlocks.isHandledElsewhere(block)) {
                matched.add(block);
            }
        }

        // Extra entries are added after class matches. Ids that do not parse or are not registered
        // are skipped without a warning.
        for (String entry : FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS.get()) {
            addBlockEntry(entry, matched);
        }

        return List.copyOf(matched);
    }

    /** The always-included fluid-passable tag followed by configured block tag entries. */
    public static List<TagKey<Block>> collectTags() {
        List<TagKey<Block>> tags = new ArrayList<>();
        tags.add(FluidCompactCompatTags.FLUID_PASSABLE_BLOCKS);

        for (String entry : FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS.get()) {
            // Entries without # are block ids, handled by collectBlocks.
            if (!entry.startsWith("#")) {
                continue;
            }

            // Whitespace after # is trimmed. Unparsable tag ids are skipped, and tags are not
            // filtered by isHandledElsewhere.
            ResourceLocation id = ResourceLocation.tryParse(entry.substring(1).trim());
            if (id != null) {
                tags.add(TagKey.create(Registries.BLOCK, id));
            }
        }

        // Duplicate tag entries are kept, and the fluid-passable tag is always first.
        return tags;
    }

    /** A block matches if ANY class in its hierarchy is a named class — subclasses match, like instanceof. */
    private static boolean isInstanceOfAnyNamedClass(Class<?> type, Set<String> classNames) {
        // Only the superclass chain up to Object is checked; interfaces never match.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            if (classNames.contains(current.getName())) {
                return true;
            }
        }

        return false;
    }

    private static void addBlockEntry(String entry, Set<Block> target) {
        if (entry.startsWith("#")) {
            return; // tag entries are collected by collectTags
        }

        ResourceLocation id = ResourceLocation.tryParse(entry.trim());

        if (id != null) {
            BuiltInRegistries.BLOCK.getOptional(id)
                    .filter(block -> !ExternalHandledBlocks.isHandledElsewhere(block))
                    .ifPresent(target::add);
        }
    }
}
