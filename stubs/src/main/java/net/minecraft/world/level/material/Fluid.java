// Stand-in for Minecraft's Fluid: a fluid type (the plain class is the empty fluid) with its tags, states and bucket.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Concrete here and doubling as the empty fluid; Minecraft's Fluid is abstract, and its empty
 * fluid is EmptyFluid.
 */
public class Fluid {
    private final FluidState emptyState = new FluidState(this, 0, false);

    public FluidState defaultFluidState() {
        return emptyState;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.getTag(tag).map(set -> set.stream().anyMatch(holder -> holder.value() == this)).orElse(false);
    }

    public Item getBucket() {
        return Items.AIR;
    }

    public boolean isSource(FluidState state) {
        return false;
    }

    public boolean canConvertToSource(FluidState state, Level level, BlockPos pos) {
        return false;
    }

    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    @Override
    public String toString() {
        return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}";
    }
}
