// Stand-in for Minecraft's BucketPickup: a block whose fluid a bucket can take.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public interface BucketPickup {
    /** Takes the fluid out of the cell and returns the filled bucket, or ItemStack.EMPTY when there is nothing to take. */
    ItemStack pickupBlock(Player player, LevelAccessor level, BlockPos pos, BlockState state);
}
