/*
 * Drives Jade's tooltip for a Modern Industrialization electric water pump on a client launch. It
 * checks which lines the mod adds: a finite or infinite line, plus drained and starved lines taken
 * from the pump's statistics attachment. All tests share one launched level and one Jade instance
 * from @BeforeAll, and each test places its pump at a fresh x, so blocks and attachments from
 * earlier tests don't leak in. The tooltip is read by pointing Minecraft's hitResult at the block.
 * Expected text is built from the same translation keys, so only the choice of lines and the
 * argument formatting are under test.
 */
package me.bravivia.fluidcompact.integration;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import me.bravivia.fluidcompact.config.FluidCompactConfig;
import me.bravivia.fluidcompact.core.FluidCompactAttachments;
import me.bravivia.fluidcompact.core.PumpStatistics;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snownee.jade.Jade;

/** J16: Jade's overlay on a Modern Industrialization water pump, through the mod's @WailaPlugin. */
class JadePumpTooltipTest {
    @TempDir
    static Path gameDir;
    static ServerLevel level;
    static Jade jade;
    /**
     * Starts at 0 and lookAtPump adds 4 before use, so pumps stand at x = 4, 8, 12 and never on
     * the stone at x = -10.
     */
    static int nextX;

    @BeforeAll
    static void start() throws Exception {
        level = StandInLoader.launch(gameDir, Dist.CLIENT, List.of("modern_industrialization")).level();
        // Jade reads the level from the client Minecraft instance, so the launched level is set
        // there before any tooltip lookup.
        Minecraft.getInstance().level = level;
        jade = Jade.loadPlugins();
    }

    @AfterEach
    void finiteWaterBackOn() {
        // FINITE_WATER is global config; setting it back after each test keeps the infinite-water
        // test from changing the others.
        FluidCompactConfig.FINITE_WATER.set(true);
    }

    /** Places a water pump (with these statistics unless null) under the crosshair. */
    static void lookAtPump(PumpStatistics statistics) {
        BlockPos pos = new BlockPos(nextX += 4, 64, 0);
        level.setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("modern_industrialization", "electric_water_pump")).defaultBlockState());
        BlockEntity pump = level.getBlockEntity(pos);
        // With null nothing is attached, which the test for a pump without statistics relies on.
        if (statistics != null) pump.setData(FluidCompactAttachments.PUMP_STATISTICS, statistics);
        Minecraft.getInstance().hitResult = new BlockHitResult(pos);
    }

    static List<String> shown() {
        // Each tooltip line flattened to its plain text, in display order.
        return jade.tooltip().stream().map(Component::getString).toList();
    }

    static String text(String key, Object... args) {
        return Component.translatable("jade.fluidcompact.pump." + key, args).getString();
    }

    @Test
    void pumpWithStatisticsShowsFiniteDrainedAndStarved() {
        lookAtPump(new PumpStatistics(20, 3, 2, 100));
        assertEquals(List.of(text("finite"), text("drained", "2.50"), text("starved", 2)), shown());
        // Pins the English wording too, so the translation must exist and the amount must show two
        // decimals.
        assertEquals("Drained: 2.50 buckets", shown().get(1));

        // Here the third value is 0, and the expected list has no starved line.
        lookAtPump(new PumpStatistics(9, 1, 0, 100));
        assertEquals(List.of(text("finite"), text("drained", "1.13")), shown());
    }

    @Test
    void pumpWithoutStatisticsShowsOnlyTheFiniteLine() {
        lookAtPump(null);
        assertEquals(List.of(text("finite")), shown());
        // Reads the position back from hitResult to check that building the tooltip did not attach
        // statistics.
        assertFalse(level.getBlockEntity(((BlockHitResult) Minecraft.getInstance().hitResult).getBlockPos())
                .hasData(FluidCompactAttachments.PUMP_STATISTICS), "looking must not attach statistics");
    }

    @Test
    void infiniteWaterShowsTheInfiniteLineWithoutStatistics() {
        FluidCompactConfig.FINITE_WATER.set(false);
        lookAtPump(new PumpStatistics(20, 3, 2, 100));
        // Statistics are attached here, yet with infinite water only the infinite line is
        // expected.
        assertEquals(List.of(text("infinite")), shown());
    }

    @Test
    void otherBlocksShowNothing() {
        BlockPos stone = new BlockPos(-10, 64, 0);
        level.setBlockAndUpdate(stone, Blocks.STONE.defaultBlockState());
        Minecraft.getInstance().hitResult = new BlockHitResult(stone);
        // A block that is not a pump gets no lines from the mod's plugin.
        assertEquals(List.of(), shown());
    }
}
