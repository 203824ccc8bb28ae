/*
 * Builds one Fluidlogged addon from the pipe blocks and block tags that PipeBlockMatcher collects,
 * registers it under a fixed id, then logs what it covered. register() collects both lists once
 * and passes them to the builder according to three config switches: fluidloggable, permeable, and
 * shape-independent permeability. The same lists are then used for the log's counts and block
 * sample, even when neither feature switch passed them to the builder.
 */
package me.bravivia.fluidcompact.compat.fluidlogged;

import de.leximon.fluidlogged.api.FluidloggedRegistries;
import de.leximon.fluidlogged.config.Addon;

import java.util.List;

import me.bravivia.fluidcompact.compat.common.PipeBlockMatcher;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

final class FluidloggedAddonRegistrar {
    private static final ResourceLocation ADDON_ID =
            ResourceLocation.fromNamespaceAndPath("fluidcompact", "passable_pipes");
    /**
     * Caps how many block ids the coverage log lists; with 200 matched blocks, only the first 60
     * appear.
     */
    private static final int LOGGED_SAMPLE_SIZE = 60;

    private FluidloggedAddonRegistrar() {
    }

    static void register() {
        List<Block> blocks = PipeBlockMatcher.collectBlocks();
        List<TagKey<Block>> tags = PipeBlockMatcher.collectTags();

        // Enabled by default; with both the fluidloggable and permeable options off, the addon is
        // still registered, just with no blocks or tags.
        Addon.Builder addon = Addon.builder().enabledByDefault(true);
        if (FluidCompactCompatConfig.FLUIDLOGGED_FLUIDLOGGABLE.get()) {
            addon.fluidloggableBlocks(blocks).fluidloggableBlockTags(tags);
        }
        if (FluidCompactCompatConfig.FLUIDLOGGED_PERMEABLE.get()) {
            addPermeability(addon, blocks, tags);
        }

        FluidloggedRegistries.register(FluidloggedRegistries.ADDONS, ADDON_ID, addon.build());

        logRegistration(blocks, tags);
    }

    /**
     * Shape-independent permeability wins: when that option is on, the ordinary permeable lists
     * are never set, so the blocks land in only one of the two permeability groups.
     */
    private static void addPermeability(Addon.Builder addon, List<Block> blocks, List<TagKey<Block>> tags) {
        if (FluidCompactCompatConfig.FLUIDLOGGED_SHAPE_INDEPENDENT.get()) {
            addon.shapeIndependentFluidPermeableBlocks(blocks).shapeIndependentFluidPermeableBlockTags(tags);
            return;
        }
        addon.fluidPermeableBlocks(blocks).fluidPermeableBlockTags(tags);
    }

    private static void logRegistration(List<Block> blocks, List<TagKey<Block>> tags) {
        FluidCompactLog.info("[fluidlogged] registered addon {} with {} block(s) and {} tag(s)",
                ADDON_ID, blocks.size(), tags.size());
        // An empty block list returns early with a warning, so the sample line is never logged
        // empty.
        if (blocks.isEmpty()) {
            FluidCompactLog.warn("[fluidlogged] no block matched the configured class names; pipes will keep blocking fluid");
            return;
        }
        StringBuilder sample = new StringBuilder();
        // Math.min keeps the index inside the list when fewer blocks matched than the sample size.
        for (int index = 0; index < Math.min(blocks.size(), LOGGED_SAMPLE_SIZE); index++) {
            sample.append(BuiltInRegistries.BLOCK.getKey(blocks.get(index))).append(' ');
        }
        FluidCompactLog.info("[fluidlogged] covered blocks (first {}): {}", LOGGED_SAMPLE_SIZE, sample.toString().trim());
    }
}
