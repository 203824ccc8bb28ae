/*
 * Runs the README's demonstration from the command line. The first argument is the game folder,
 * and the rest name mods for a client launch. It builds a 3 x 3 water pond one block below a
 * machine position and asks the FluidCompactApi service which backend handles water. It then
 * requests 20 levels of intake over the pond cells and prints the result and what is left of the
 * pond. Finally it ticks 20 times, stops the game and prints the mod's log file.
 */
package me.bravivia.fluidcompact;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

/** The README's example: starts the game in a folder as a client with the named mods, then pumps from a small pond. */
public final class Example {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(args[0]).toAbsolutePath();
        // Each argument after the folder may hold several names: "create,mekanism", "create,
        // mekanism" and "create mekanism" all split on runs of spaces and commas into [create,
        // mekanism]. Blank pieces, such as the empty one a leading comma makes, are dropped.
        List<String> mods = Arrays.stream(args).skip(1).flatMap(arg -> Arrays.stream(arg.split("[ ,]+")))
                .filter(mod -> !mod.isBlank()).toList();
        StandInLoader.Game game = StandInLoader.launch(gameDir, Dist.CLIENT, mods);
        ServerLevel level = game.level();

        // A 3 x 3 pond of water sources below a machine.
        BlockPos machine = new BlockPos(0, 64, 0);
        List<BlockPos> pond = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos pos = machine.offset(x, -1, z);
                level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
                pond.add(pos);
            }
        }
        var service = FluidCompactApi.service();
        // activeBackendFor gives an Optional, so with no backend for water this prints "null".
        System.out.println("Backend for water: " + service.activeBackendFor(level, Fluids.WATER).map(backend -> backend.id()).orElse(null));
        // The request names the level, the machine position, an id for the requester, the fluid,
        // 20 levels and the pond cells as the places it may take from.
        var result = service.requestIntake(new FluidIntakeRequest(level, machine,
                ResourceLocation.fromNamespaceAndPath("example", "pump"), Fluids.WATER, 20, pond));
        System.out.println("Intake of 20 levels: " + result);
        long sources = pond.stream().filter(pos -> level.getFluidState(pos).isSource()).count();
        // pond.get(2) is the cell at offset (-1, -1, 1), because z varies fastest: the order is
        // (-1,-1), (-1,0), (-1,1), and so on.
        System.out.println("Pond: " + sources + " of 9 sources left, " + level.getFluidState(pond.get(2)).getAmount()
                + " levels in the third cell");
        game.tick(20);
        // The log is read only after the ticks and stop(), so it includes what those steps wrote.
        game.stop();
        System.out.println("--- " + gameDir.resolve("logs/fluidcompact.log"));
        System.out.print(Files.readString(gameDir.resolve("logs/fluidcompact.log")));
    }
}
