/*
 * Exercises the fluid intake service and the choice of drain backend in a dedicated-server game
 * with no extra mods. start() fetches the service and adds one listener per intake event for the
 * whole class. The Pre listener forwards to the static preHook that a test may swap, and the Post
 * listener keeps the last event in lastPost. reset() puts both and every config switch back after
 * each test. pond() lays three water sources, 24 levels in all, and intake() asks the service for
 * levels from given cells on behalf of a fixed pump id and origin.
 */
package me.bravivia.fluidcompact.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import me.bravivia.fluidcompact.api.DrainBackend;
import me.bravivia.fluidcompact.api.DrainBackendIds;
import me.bravivia.fluidcompact.api.DrainBackendRegistry;
import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.api.event.FluidIntakeEvent;
import me.bravivia.fluidcompact.config.BackendPreference;
import me.bravivia.fluidcompact.config.FluidCompactConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J2 intake API and J3 backend choice without Flowing Fluids. */
class FiniteFluidServiceTest {
    private static final ResourceLocation PUMP = ResourceLocation.fromNamespaceAndPath("fluidcompact_test", "pump");
    @TempDir
    static Path gameDir;
    static ServerLevel level;
    static FiniteFluidService service;
    /**
     * Tests replace this to cancel or change requests; the listener reads it at each event, so a
     * new lambda applies at once.
     */
    static Consumer<FluidIntakeEvent.Pre> preHook = pre -> {};
    static FluidIntakeEvent.Post lastPost;
    static int nextX;

    @BeforeAll
    static void start() {
        level = StandInLoader.launch(gameDir, Dist.DEDICATED_SERVER, List.of()).level();
        service = FluidCompactApi.service();
        NeoForge.EVENT_BUS.addListener((FluidIntakeEvent.Pre pre) -> preHook.accept(pre));
        NeoForge.EVENT_BUS.addListener((FluidIntakeEvent.Post post) -> lastPost = post);
    }

    @AfterEach
    void reset() {
        preHook = pre -> {};
        lastPost = null;
        FluidCompactConfig.ENABLE_FINITE_FLUIDS.set(true);
        FluidCompactConfig.FINITE_WATER.set(true);
        FluidCompactConfig.FINITE_LAVA.set(true);
        FluidCompactConfig.FINITE_TAGGED_FLUIDS.set(true);
        FluidCompactConfig.BACKEND_PREFERENCE.set(BackendPreference.AUTO);
    }

    /** Three water sources in a row at a fresh spot. */
    private static List<BlockPos> pond() {
        // Each pond sits 10 blocks east of the last, so leftover flowing water never reaches
        // another pond.
        int x = nextX += 10;
        List<BlockPos> sources = List.of(new BlockPos(x, 64, 0), new BlockPos(x + 1, 64, 0), new BlockPos(x + 2, 64, 0));
        sources.forEach(pos -> level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState()));
        return sources;
    }

    private static FluidIntakeResult intake(Fluid fluid, int levels, List<BlockPos> sources) {
        return service.requestIntake(new FluidIntakeRequest(level, new BlockPos(0, 70, 0), PUMP, fluid, levels, sources));
    }

    @Test
    void intakeDrainsAcrossSourcesAndLeavesTheRestFlowing() {
        List<BlockPos> sources = pond();
        FluidIntakeResult result = intake(Fluids.WATER, 19, sources);

        // 19 levels: the first two sources give 16, and the third loses 3 and keeps 5 as flowing
        // water.
        assertEquals(new FluidIntakeResult(19, 19, true), result);
        assertTrue(level.getBlockState(sources.get(0)).isAir());
        assertTrue(level.getBlockState(sources.get(1)).isAir());
        assertEquals(5, level.getFluidState(sources.get(2)).getAmount());
        assertFalse(level.getFluidState(sources.get(2)).isSource());
        // The Post event carries the very result object the call returned.
        assertSame(result, lastPost.getResult());
        // Without Flowing Fluids, the vanilla backend serves water.
        assertEquals(DrainBackendIds.VANILLA, service.activeBackendFor(level, Fluids.WATER).orElseThrow().id());
    }

    @Test
    void shortPondServesOnlyWhatItHolds() {
        FluidIntakeResult result = intake(Fluids.WATER, 30, pond());
        // Three sources hold 8 × 3 = 24 levels, so a request for 30 is only partly served.
        assertEquals(24, result.drainedLevels());
        assertFalse(result.isFullyServed());
    }

    @Test
    void preListenerMayCancelOrChangeTheCount() {
        List<BlockPos> sources = pond();
        preHook = pre -> pre.setCanceled(true);
        // A cancelled request comes back unmanaged with the full count, touches no block and fires
        // no Post event.
        assertEquals(FluidIntakeResult.unmanaged(8), intake(Fluids.WATER, 8, sources));
        assertTrue(level.getFluidState(sources.get(0)).isSource());
        assertNull(lastPost);

        // The same pond is reused: 8 − 5 = 3 levels come out of the first source, which keeps 5.
        preHook = pre -> pre.setRequestedLevels(pre.getRequestedLevels() - 5);
        assertEquals(new FluidIntakeResult(3, 3, true), intake(Fluids.WATER, 8, sources));
        assertEquals(5, level.getFluidState(sources.get(0)).getAmount());

        // A negative count serves nothing rather than adding water.
        preHook = pre -> pre.setRequestedLevels(-4);
        assertEquals(new FluidIntakeResult(0, 0, true), intake(Fluids.WATER, 8, sources));
    }

    @Test
    void finitePolicyFollowsTheSwitchesAndTheTag() {
        Fluid oil = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("fluidcompact_test", "oil"), new Fluid());
        Fluid other = Registry.register(BuiltInRegistries.FLUID, ResourceLocation.fromNamespaceAndPath("fluidcompact_test", "other"), new Fluid());
        // FLOWING_LAVA counts under the lava switch like the source form, and oil is finite while
        // other, registered the same way, is not.
        assertTrue(service.isFinite(Fluids.WATER) && service.isFinite(Fluids.FLOWING_LAVA) && service.isFinite(oil));
        assertFalse(service.isFinite(other));

        FluidCompactConfig.FINITE_TAGGED_FLUIDS.set(false);
        assertFalse(service.isFinite(oil));
        FluidCompactConfig.FINITE_LAVA.set(false);
        assertFalse(service.isFinite(Fluids.LAVA));
        assertTrue(service.isFinite(Fluids.WATER));
        FluidCompactConfig.FINITE_WATER.set(false);
        List<BlockPos> sources = pond();
        // With water not finite, the service leaves the request unmanaged and the pond whole.
        assertEquals(FluidIntakeResult.unmanaged(8), intake(Fluids.WATER, 8, sources));
        assertTrue(level.getFluidState(sources.get(0)).isSource());

        FluidCompactConfig.FINITE_WATER.set(true);
        FluidCompactConfig.ENABLE_FINITE_FLUIDS.set(false);
        // ENABLE_FINITE_FLUIDS overrides FINITE_WATER: with it off, water is not finite.
        assertFalse(service.isFinite(Fluids.WATER));
    }

    @Test
    void addonBackendTakesOverByPriorityUnlessThePreferenceSaysVanilla() {
        // Priority 5, lava only, and drain reports every level as taken without touching the
        // world.
        DrainBackendRegistry.register(new DrainBackend() {
            @Override public ResourceLocation id() { return ResourceLocation.fromNamespaceAndPath("fluidcompact_test", "lava_only"); }
            @Override public int priority() { return 5; }
            @Override public boolean supports(ServerLevel serverLevel, Fluid fluid) { return fluid.isSame(Fluids.LAVA); }
            @Override public int drain(ServerLevel serverLevel, BlockPos origin, Fluid fluid, int maxLevels) { return maxLevels; }
        });
        assertEquals("lava_only", service.activeBackendFor(level, Fluids.LAVA).orElseThrow().id().getPath());
        // No lava is ever placed at (0, 64, 5) in this class, so the full 16 come from the
        // backend's return value alone.
        assertEquals(new FluidIntakeResult(16, 16, true), intake(Fluids.LAVA, 16, List.of(new BlockPos(0, 64, 5))));
        // Water still falls to the vanilla backend because the addon does not support it.
        assertEquals(DrainBackendIds.VANILLA, service.activeBackendFor(level, Fluids.WATER).orElseThrow().id());

        FluidCompactConfig.BACKEND_PREFERENCE.set(BackendPreference.VANILLA);
        // The VANILLA preference overrides the addon's priority.
        assertEquals(DrainBackendIds.VANILLA, service.activeBackendFor(level, Fluids.LAVA).orElseThrow().id());
        FluidCompactConfig.BACKEND_PREFERENCE.set(BackendPreference.FLOWING_FLUIDS);
        // The FLOWING_FLUIDS preference, with that mod not launched, leaves no backend for water,
        // so intakes come back unmanaged.
        assertTrue(service.activeBackendFor(level, Fluids.WATER).isEmpty());
        assertEquals(FluidIntakeResult.unmanaged(8), intake(Fluids.WATER, 8, pond()));
    }
}
