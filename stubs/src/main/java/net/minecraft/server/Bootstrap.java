// Stand-in for Minecraft's Bootstrap: makes sure the vanilla fluids, blocks and items are registered before a registry is read.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static volatile boolean done;

    private Bootstrap() {
    }

    public static void bootStrap() {
        if (!done) {
            done = true;
            Fluids.EMPTY.hashCode();
            Blocks.AIR.hashCode();
            Items.AIR.hashCode();
        }
    }
}
