/*
 * Tests the FluidCompact hook on Alex's Caves' Drain in a client-side game with a joined player.
 * Each test builds a new Drain at its own x coordinate, above a one-block cell walled in stone. It
 * then runs 20 ticks, which is one Drain cycle, and checks the water amounts above and below, the
 * messages the client received and the log. The game, the level and the x counter are static and
 * shared, so the tests depend on the 10-block spacing to stay apart.
 */
package me.bravivia.fluidcompact.compat.alexscaves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.github.alexmodguy.alexscaves.server.message.WorldEventMessage;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J7: Alex's Caves' Drain (woven, a cycle every 20 ticks) over a one-block shaft with a stone floor, on a client with its player joined. */
class DrainTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static ServerLevel level;
    static int nextX;

    @BeforeAll
    static void start() {
        // Dist.CLIENT, together with the player set up below, lets the world event messages reach
        // the client side, where the second test reads them.
        game = StandInLoader.launch(gameDir, Dist.CLIENT, List.of("alexscaves"));
        level = game.level();
        ServerPlayer player = new ServerPlayer(level);
        // The same player is both the client's own player and a member of the level, so messages
        // sent to players in the level arrive at the client.
        Minecraft.getInstance().player = player;
        level.addNewPlayer(player);
    }

    /** A Drain at y 64 with the given block above it and a walled cell below holding the given water levels. */
    static BlockPos drain(BlockState above, int levelsBelow) {
        // nextX grows before it is used, so the first Drain is at x 10 and the next at x 20.
        BlockPos pos = new BlockPos(nextX += 10, 64, 0);
        BlockPos below = pos.below();
        // The four sides and the floor of the lower cell are stone; its only opening is the Drain
        // above it, so water can enter or leave only through the Drain.
        for (Direction side : List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, Direction.DOWN)) {
            level.setBlockAndUpdate(below.relative(side), Blocks.STONE.defaultBlockState());
        }
        // levelsBelow 0 means an empty cell; any other value is flowing water with that amount.
        level.setBlockAndUpdate(below, levelsBelow == 0 ? Blocks.AIR.defaultBlockState()
                : Fluids.WATER.getFlowing(levelsBelow, false).createLegacyBlock());
        level.setBlockAndUpdate(pos.above(), above);
        // The Drain is placed last, after the blocks above and below it, so its first cycle
        // already sees both.
        level.setBlockAndUpdate(pos, block("drain"));
        return pos;
    }

    static BlockState block(String path) {
        return BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("alexscaves", path)).defaultBlockState();
    }

    static int water(BlockPos pos) {
        // The amount of the fluid in the block, where a source block gives 8 and air gives 0.
        return level.getFluidState(pos).getAmount();
    }

    @Test
    void drainMovesTheFluidItTakesAboveIntoTheCavityLevelByLevel() throws Exception {
        // A source block of 8 above, and a cell below holding 5: the cell has room for 3, so 8 - 3
        // = 5 is left above and the cell ends at 5 + 3 = 8.
        BlockPos pos = drain(Blocks.WATER.defaultBlockState(), 5);
        game.tick(20);
        assertEquals(5, water(pos.above()));
        assertEquals(8, water(pos.below()));
        assertTrue(Files.readString(gameDir.resolve("logs/fluidcompact.log")).contains("[alexscaves] Drain hook active"));
    }

    @Test
    void aFiniteCycleReachesTheClientAsTakenAndReleasedEvents() throws Exception {
        BlockPos pos = drain(Blocks.WATER.defaultBlockState(), 0);
        game.tick(20);
        // Messages are filtered by this Drain's x, so those from other tests' Drains are left out;
        // the expected order is taken first, then released.
        assertEquals(List.of(new WorldEventMessage(DrainWorldEffects.FLUID_TAKEN, pos.getX(), pos.getY(), pos.getZ()),
                        new WorldEventMessage(DrainWorldEffects.FLUID_RELEASED, pos.getX(), pos.getY(), pos.getZ())),
                WorldEventMessage.RECEIVED.stream().filter(message -> message.x() == pos.getX()).toList());
        assertFalse(Files.readString(gameDir.resolve("logs/fluidcompact.log")).contains("Drain effect disabled"));
    }

    @Test
    void withNoRoomBelowNothingIsDrainedAndTheDrainKeepsPolling() {
        // A full cell leaves no room, so the source above stays at 8.
        BlockPos pos = drain(Blocks.WATER.defaultBlockState(), 8);
        game.tick(20);
        assertEquals(8, water(pos.above()));
        // Lowering the cell to 6 opens room for 2, and the next cycle moves exactly that much: 8 -
        // 2 = 6 above and 6 + 2 = 8 below.
        level.setBlockAndUpdate(pos.below(), Fluids.WATER.getFlowing(6, false).createLegacyBlock());
        game.tick(20);
        assertEquals(6, water(pos.above()));
        assertEquals(8, water(pos.below()));
    }

    @Test
    void waterInAWaterloggedBlockAboveIsNotPartlyTakenAndLost() {
        BlockPos pos = drain(Blocks.CHAIN.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true), 5);
        game.tick(20);
        // The waterlogged chain holds 8 and the cell holds 5; a total of 13 means no water was
        // lost, whether the water stayed in the chain or moved down.
        assertEquals(13, water(pos.above()) + water(pos.below()));
    }

    @Test
    void fluidIsFoundBesideACopperValve() {
        BlockPos pos = drain(Blocks.AIR.defaultBlockState(), 0);
        // The Drain has only air above it, so the only water it can reach is the source above the
        // valve beside it.
        level.setBlockAndUpdate(pos.relative(Direction.EAST), block("copper_valve"));
        level.setBlockAndUpdate(pos.relative(Direction.EAST).above(), Blocks.WATER.defaultBlockState());
        game.tick(20);
        // The source above the valve is emptied, and the 8 taken from it fill the empty cell.
        assertEquals(0, water(pos.relative(Direction.EAST).above()));
        assertEquals(8, water(pos.below()));
    }

    @Test
    void switchedOffTheDrainMovesWholeBlocksAsAlexsCavesDoes() {
        FluidCompactCompatConfig.ALEXS_DRAIN_ENABLED.set(false);
        BlockPos pos = drain(Fluids.WATER.getFlowing(3, false).createLegacyBlock(), 0);
        game.tick(20);
        // The switch is set back on before the assertions, so later tests get the hook even if an
        // assertion here fails.
        FluidCompactCompatConfig.ALEXS_DRAIN_ENABLED.set(true);
        // With the hook off, the whole flowing block of amount 3 moves down: 0 is left above and 3
        // ends up below.
        assertEquals(0, water(pos.above()));
        assertEquals(3, water(pos.below()));
    }
}
