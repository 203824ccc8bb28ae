// Stand-in for Minecraft's FlowingFluid: a source/flowing fluid pair with their states (amount 1..8, falling) and their liquid block.
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<? extends Block> block;
    private final Supplier<? extends Item> bucket;
    private final boolean convertsToSource;
    private final FluidState[] states = new FluidState[18];
    private FlowingFluid other;

    protected FlowingFluid(boolean source, Supplier<? extends Block> block, Supplier<? extends Item> bucket, boolean convertsToSource) {
        this.source = source;
        this.block = block;
        this.bucket = bucket;
        this.convertsToSource = convertsToSource;
        for (int amount = source ? 8 : 1; amount <= 8; amount++) {
            states[amount * 2] = new FluidState(this, amount, false);
            states[amount * 2 + 1] = new FluidState(this, amount, true);
        }
    }

    /**
     * Creates a fluid pair and returns its source; getFlowing() gives the flowing one. The block must be a
     * LiquidBlock of the source; convertsToSource is the host's source conversion rule (water yes, lava no).
     */
    public static FlowingFluid pair(Supplier<? extends Block> block, Supplier<? extends Item> bucket, boolean convertsToSource) {
        FlowingFluid source = new FlowingFluid(true, block, bucket, convertsToSource);
        FlowingFluid flowing = new FlowingFluid(false, block, bucket, convertsToSource);
        source.other = flowing;
        flowing.other = source;
        return source;
    }

    public Fluid getFlowing() {
        return source ? other : this;
    }

    public Fluid getSource() {
        return source ? this : other;
    }

    public FluidState getFlowing(int amount, boolean falling) {
        // Amount 0 yields null, and amounts above 8 or below 0 throw
        // ArrayIndexOutOfBoundsException, where Minecraft throws IllegalArgumentException for any
        // amount outside 1..8.
        return ((FlowingFluid) getFlowing()).states[amount * 2 + (falling ? 1 : 0)];
    }

    public FluidState getSource(boolean falling) {
        return ((FlowingFluid) getSource()).states[falling ? 17 : 16];
    }

    @Override
    public FluidState defaultFluidState() {
        return source ? getSource(false) : getFlowing(8, false);
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == this || fluid == other;
    }

    @Override
    public Item getBucket() {
        return bucket.get();
    }

    @Override
    public boolean isSource(FluidState state) {
        return source;
    }

    @Override
    public boolean canConvertToSource(FluidState state, Level level, BlockPos pos) {
        // Ignores level and pos and returns the fixed flag; Minecraft reads the level's water or
        // lava source conversion game rule.
        return convertsToSource;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : 8 - Math.min(state.getAmount(), 8) + (state.isFalling() ? 8 : 0);
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }
}
