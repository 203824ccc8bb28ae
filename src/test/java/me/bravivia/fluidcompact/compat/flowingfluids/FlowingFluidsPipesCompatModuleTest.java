/*
 * Tests the module that tells Flowing Fluids which pipe blocks do not displace fluids, sets
 * Flowing Fluids' waterlog flow mode when the server starts, and runs a periodic cleanup that
 * removes water from pipes with no water next to them near players. It also tests how AutoBalance
 * stretches the cleanup interval when ticks run slow. start writes a config with debug logging,
 * extra pipe entries and a 5-tick cleanup over a 1-chunk radius, then records the registrations
 * and the mode before any test changes them. It adds a player and a tick listener that slows each
 * tick while slow is true.
 */
package me.bravivia.fluidcompact.compat.flowingfluids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.bravivia.fluidcompact.api.FluidCompactCompatTags;
import me.bravivia.fluidcompact.balance.AutoBalance;
import me.bravivia.fluidcompact.compat.common.PipeBlockMatcher;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.WaterlogFlowOverride;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import traben.flowing_fluids.api.FlowingFluidsAPI;
import traben.flowing_fluids.config.FFConfig;
import traben.flowing_fluids.config.FFConfig.WaterLogFlowMode;

class FlowingFluidsPipesCompatModuleTest {
    /**
     * Both still and flowing water and lava are checked, because registrations are made separately
     * for each fluid.
     */
    private static final List<Fluid> FLUIDS = List.of(Fluids.WATER, Fluids.FLOWING_WATER, Fluids.LAVA, Fluids.FLOWING_LAVA);

    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static ServerLevel level;
    static FlowingFluidsAPI api;
    static Block pipe;
    /**
     * These snapshots are taken during start, because later tests register again and change the
     * mode.
     */
    static Map<Fluid, Set<Block>> blocksAtSetup;
    static Map<Fluid, Set<TagKey<Block>>> tagsAtSetup;
    static WaterLogFlowMode modeAtStart;
    /**
     * Set by the test and read by the tick listener on each tick.
     */
    static volatile boolean slow;

    @BeforeAll
    static void start() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // Debug mode turns on the detailed "Pipe update" log lines that the orphan test checks.
        Files.writeString(gameDir.resolve("config/fluidcompact-compat.toml"), """
                [logging]
                debugMode = true
                [fluidlogged_pipes]
                extraBlocks = ["create:fluid_pipe", "#c:pipes"]
                [flowing_fluids_pipes]
                cleanupIntervalTicks = 5
                cleanupChunkRadius = 1
                """);
        game = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of("flowing_fluids", "moderndynamics", "create"));
        level = game.level();
        api = FlowingFluidsAPI.getInstance("test");
        pipe = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("moderndynamics", "fluid_pipe"));
        // Set.copyOf freezes the contents as they are now, so later registrations cannot change
        // the snapshot.
        blocksAtSetup = FLUIDS.stream().collect(Collectors.toMap(f -> f, f -> Set.copyOf(api.blocksThatWontDisplace(f))));
        tagsAtSetup = FLUIDS.stream().collect(Collectors.toMap(f -> f, f -> Set.copyOf(api.blockTagsThatWontDisplace(f))));
        modeAtStart = api.getConfig().waterLogFlowMode;
        ServerPlayer player = new ServerPlayer(level);
        // The player stands in chunk 0,0; with a chunk radius of 1, x -8 (chunk -1) is covered,
        // while x 100 (chunk 6) is outside.
        player.setPos(8, 64, 8);
        level.addNewPlayer(player);
        NeoForge.EVENT_BUS.addListener((LevelTickEvent.Pre event) -> {
            // Each tick takes at least 22 ms while slow is true, which is more than the 10 ms
            // target set in the slowdown test.
            if (slow) sleepMillis(22);
        });
    }

    @Test
    void setupRegistersPipesAsNonDisplacersAndSetsIgnoreAtServerStart() {
        Set<TagKey<Block>> tags = Set.of(FluidCompactCompatTags.FLUID_PASSABLE_BLOCKS,
                TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "pipes")));
        for (Fluid fluid : FLUIDS) {
            // Only the Modern Dynamics pipe is registered; create:fluid_pipe is missing even
            // though extraBlocks lists it.
            assertEquals(Set.of(pipe), blocksAtSetup.get(fluid), fluid::toString);
            // The tags are the FluidCompact passable tag and the #c:pipes entry from extraBlocks.
            assertEquals(tags, tagsAtSetup.get(fluid), fluid::toString);
        }
        assertEquals(WaterLogFlowMode.IGNORE, modeAtStart);
    }

    @Test
    void createPipeIsANonDisplacerOnlyWhileNotExcluded() {
        FluidCompactCompatConfig.CREATE_EXCLUDE_BLOCKS.set(false);
        // The registration runs while exclusion is off; the flag is restored before the assertion,
        // and the Create pipe is expected to stay registered for every fluid.
        FlowingFluidsPipeRules.registerNonDisplacers(PipeBlockMatcher.collectBlocks(), PipeBlockMatcher.collectTags());
        FluidCompactCompatConfig.CREATE_EXCLUDE_BLOCKS.set(true);
        Block createPipe = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "fluid_pipe"));
        for (Fluid fluid : FLUIDS) assertTrue(api.blocksThatWontDisplace(fluid).contains(createPipe));
    }

    @Test
    void experimentalModesNeedTheirSwitchAndKeepChangesNothing() {
        // An experimental mode requested without its switch falls back to IGNORE, while with the
        // switch it is applied as requested.
        assertEquals(WaterLogFlowMode.IGNORE, modeAfterStart(WaterlogFlowOverride.ONLY_OUT, false, WaterLogFlowMode.ONLY_IN));
        assertEquals(WaterLogFlowMode.ONLY_OUT, modeAfterStart(WaterlogFlowOverride.ONLY_OUT, true, WaterLogFlowMode.ONLY_IN));
        // KEEP_FLOWING_FLUIDS_SETTING leaves whatever mode Flowing Fluids already had.
        assertEquals(WaterLogFlowMode.OUT_DOWN_ELSE_IN,
                modeAfterStart(WaterlogFlowOverride.KEEP_FLOWING_FLUIDS_SETTING, false, WaterLogFlowMode.OUT_DOWN_ELSE_IN));
        assertEquals(WaterLogFlowMode.IGNORE, modeAfterStart(WaterlogFlowOverride.IGNORE, true, WaterLogFlowMode.ONLY_IN));
    }

    @Test
    void orphanPipeWaterIsClearedNearPlayersAndKeptBesideWaterAndFarAway() throws IOException {
        // AutoBalance is off so the cleanup runs at exactly the configured 5-tick interval.
        FluidCompactCompatConfig.AUTO_BALANCED_ENABLED.set(false);
        BlockPos orphan = new BlockPos(-8, 64, -8);
        BlockPos beside = new BlockPos(-4, 64, -8);
        BlockPos far = new BlockPos(100, 64, 100);
        // These two pipes sit side by side and form a network with no water source, so both of
        // them are cleared.
        List<BlockPos> network = List.of(new BlockPos(-8, 64, -4), new BlockPos(-8, 64, -3));
        for (BlockPos pos : List.of(orphan, beside, far, network.get(0), network.get(1))) placeWaterloggedPipe(pos);
        // A water source next to beside keeps that pipe waterlogged.
        level.setBlock(beside.offset(1, 0, 0), Blocks.WATER.defaultBlockState(), 3);

        // 12 ticks cover at least two 5-tick cleanup passes.
        game.tick(12);

        assertFalse(isWaterlogged(orphan));
        assertFalse(isWaterlogged(network.get(0)) || isWaterlogged(network.get(1)));
        assertTrue(isWaterlogged(beside) && isWaterlogged(far));
        String log = Files.readString(gameDir.resolve("logs/fluidcompact.log"));
        assertTrue(log.contains("Pipe update block=moderndynamics:fluid_pipe pos=-8, 64, -8 waterlogged=true "
                + "stateFluid=minecraft:water/8 worldFluid=minecraft:water"), log);
        assertTrue(log.contains("Cleaned orphan pipe water block=moderndynamics:fluid_pipe pos=-8, 64, -8"), log);
    }

    @Test
    void slowServerStretchesScanIntervalUpToMaxSlowdownFollowingFlowingFluids() {
        FFConfig ff = api.getConfig();
        FluidCompactCompatConfig.AUTO_BALANCED_ENABLED.set(true);
        FluidCompactCompatConfig.AUTO_BALANCED_TARGET_MSPT.set(10);
        FluidCompactCompatConfig.AUTO_BALANCED_MAX_SLOWDOWN.set(8);
        FluidCompactCompatConfig.AUTO_BALANCED_FOLLOW_FLOWING_FLUIDS.set(true);
        slow = true;
        try {
            game.tick(100);
            // With 22 ms ticks against a 10 ms target, the test expects a slowdown of 3, below the
            // maximum of 8.
            assertEquals(3, AutoBalance.slowdown(game.server()));

            // The 5-tick cleanup now runs every 15 ticks: a pipe placed after one pass waits for the next.
            while (level.getGameTime() % 15 != 5) game.tick(1);
            BlockPos pos = new BlockPos(-12, 64, -12);
            // Placed right after a pass, at the alignment above, so its removal shows when the
            // next pass runs.
            placeWaterloggedPipe(pos);
            game.tick(9);
            // After 9 ticks the next pass has not run yet; the tenth tick runs it and the pipe is
            // cleared.
            assertTrue(isWaterlogged(pos));
            game.tick(1);
            assertFalse(isWaterlogged(pos));

            // Lowering the maximum to 2 caps the slowdown at 2.
            FluidCompactCompatConfig.AUTO_BALANCED_MAX_SLOWDOWN.set(2);
            game.tick(20);
            assertEquals(2, AutoBalance.slowdown(game.server()));

            FluidCompactCompatConfig.AUTO_BALANCED_MAX_SLOWDOWN.set(8);
            // With Flowing Fluids' auto performance on and a multiplier of 1.0, following Flowing
            // Fluids gives a slowdown of 1.
            ff.autoPerformanceMode = FFConfig.AutoPerformance.ON;
            ff.autoPerformanceMSPTargetMultiplier = 1.0F;
            game.tick(20);
            assertEquals(1, AutoBalance.slowdown(game.server()));

            // When the Flowing Fluids settings are no longer followed, the slowdown is computed
            // from the MSPT target alone again and returns to 3.
            FluidCompactCompatConfig.AUTO_BALANCED_FOLLOW_FLOWING_FLUIDS.set(false);
            game.tick(20);
            assertEquals(3, AutoBalance.slowdown(game.server()));
        } finally {
            // The tick slowdown and Flowing Fluids' auto performance mode are reset even if an
            // assertion fails.
            slow = false;
            ff.autoPerformanceMode = FFConfig.AutoPerformance.OFF;
        }
    }

    private static WaterLogFlowMode modeAfterStart(WaterlogFlowOverride requested, boolean allowExperimental, WaterLogFlowMode current) {
        FluidCompactCompatConfig.FF_PIPES_WATERLOG_MODE.set(requested);
        FluidCompactCompatConfig.FF_PIPES_ALLOW_EXPERIMENTAL_MODES.set(allowExperimental);
        api.getConfig().waterLogFlowMode = current;
        // Posting ServerStartedEvent again reruns the mode logic that runs at startup, using the
        // settings just made.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(game.server()));
        return api.getConfig().waterLogFlowMode;
    }

    private static void placeWaterloggedPipe(BlockPos pos) {
        // Flag 3 updates neighbouring blocks and sends the change to clients.
        level.setBlock(pos, pipe.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true), 3);
    }

    private static boolean isWaterlogged(BlockPos pos) {
        // getValue needs a block with the WATERLOGGED property, so this is only called on
        // positions that still hold a pipe.
        return level.getBlockState(pos).getValue(BlockStateProperties.WATERLOGGED);
    }

    private static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
