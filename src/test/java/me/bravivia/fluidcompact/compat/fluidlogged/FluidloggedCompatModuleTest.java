/*
 * Tests the module that registers a Fluidlogged addon, under fluidcompact:passable_pipes, listing
 * the matched pipe blocks and the FluidCompact passable tag. The lists they go into are chosen by
 * config switches. start accepts the duplication risk in the config file so the addon is
 * registered at launch, and keeps that first addon for the setup test. The register helper sets
 * all five switches, clears the addon registry, reruns initialize and returns the new addon, or
 * null when none was registered.
 */
package me.bravivia.fluidcompact.compat.fluidlogged;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import de.leximon.fluidlogged.api.FluidloggedRegistries;
import de.leximon.fluidlogged.config.Addon;

import me.bravivia.fluidcompact.api.FluidCompactCompatTags;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FluidloggedCompatModuleTest {
    /**
     * The key that both the setup snapshot and the register helper read from the addon registry.
     */
    private static final ResourceLocation ADDON_ID = ResourceLocation.fromNamespaceAndPath("fluidcompact", "passable_pipes");

    @TempDir
    static Path gameDir;
    static Block pipe;
    static Addon atSetup;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // Accepting the risk in the file is what lets the addon register at launch; without it,
        // registration returns null, as the second test shows.
        Files.writeString(gameDir.resolve("config/fluidcompact-compat.toml"), "[fluidlogged_pipes]\nacceptDuplicationRisk = true\n");
        StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("fluidlogged", "moderndynamics", "create"));
        // This is the launch-time addon, read before any test clears the registry.
        atSetup = FluidloggedRegistries.ADDONS.get(ADDON_ID);
        pipe = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("moderndynamics", "fluid_pipe"));
    }

    @Test
    void setupRegistersAddonWithMatchedPipesLoggableAndShapeIndependent() {
        Addon addon = atSetup;
        assertTrue(addon.enabledByDefault());
        assertEquals(List.of(pipe), addon.fluidloggableBlocks());
        assertEquals(List.of(FluidCompactCompatTags.FLUID_PASSABLE_BLOCKS), addon.fluidloggableBlockTags());
        // With the default switches, the pipe goes into the shape-independent permeable list and
        // the plain permeable list stays empty.
        assertEquals(List.of(pipe), addon.shapeIndependentFluidPermeableBlocks());
        assertEquals(List.of(FluidCompactCompatTags.FLUID_PASSABLE_BLOCKS), addon.shapeIndependentFluidPermeableBlockTags());
        assertEquals(List.of(), addon.fluidPermeableBlocks());
    }

    @Test
    void registeredOnlyWhenEnabledAndRiskAccepted() {
        // Turning off either the module or the risk acceptance means no addon is registered.
        assertNull(register(false, true, true, true, true));
        assertNull(register(true, false, true, true, true));
        assertTrue(register(true, true, true, true, true) != null);
    }

    @Test
    void switchesChooseTheLists() {
        // With shape independence off, the pipe and the tag go into the plain permeable lists
        // instead.
        Addon permeableOnly = register(true, true, false, true, false);
        assertEquals(List.of(), permeableOnly.fluidloggableBlocks());
        assertEquals(List.of(pipe), permeableOnly.fluidPermeableBlocks());
        assertEquals(List.of(FluidCompactCompatTags.FLUID_PASSABLE_BLOCKS), permeableOnly.fluidPermeableBlockTags());
        assertEquals(List.of(), permeableOnly.shapeIndependentFluidPermeableBlocks());

        // With permeability off, the shape-independent list stays empty even though its switch is
        // on, so shape independence only takes effect together with permeability.
        Addon loggableOnly = register(true, true, true, false, true);
        assertEquals(List.of(pipe), loggableOnly.fluidloggableBlocks());
        assertEquals(List.of(), loggableOnly.fluidPermeableBlocks());
        assertEquals(List.of(), loggableOnly.shapeIndependentFluidPermeableBlocks());
    }

    @Test
    void extraEntriesAddBlocksAndTagsButNotCreatesOrUnknownOnes() {
        FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS.set(
                List.of("minecraft:chain", "create:fluid_pipe", "nope:missing", "#c:pipes"));
        Addon addon = register(true, true, true, true, true);
        // Cleared before the assertions so other tests get no extra blocks.
        FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS.set(List.of());
        // The matched pipe comes first, then chain; the Create pipe and the unknown id are left
        // out.
        assertEquals(List.of(pipe, Blocks.CHAIN), addon.fluidloggableBlocks());
        assertEquals(List.of(FluidCompactCompatTags.FLUID_PASSABLE_BLOCKS,
                TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "pipes"))), addon.fluidloggableBlockTags());
    }

    private static Addon register(boolean enabled, boolean risk, boolean loggable, boolean permeable, boolean shapeIndependent) {
        FluidCompactCompatConfig.FLUIDLOGGED_ENABLED.set(enabled);
        FluidCompactCompatConfig.FLUIDLOGGED_ACCEPT_DUPLICATION_RISK.set(risk);
        FluidCompactCompatConfig.FLUIDLOGGED_FLUIDLOGGABLE.set(loggable);
        FluidCompactCompatConfig.FLUIDLOGGED_PERMEABLE.set(permeable);
        FluidCompactCompatConfig.FLUIDLOGGED_SHAPE_INDEPENDENT.set(shapeIndependent);
        // Clearing first means a run that registers nothing returns null instead of an addon left
        // over from an earlier run.
        FluidloggedRegistries.ADDONS.clear();
        new FluidloggedCompatModule().initialize();
        return FluidloggedRegistries.ADDONS.get(ADDON_ID);
    }
}
