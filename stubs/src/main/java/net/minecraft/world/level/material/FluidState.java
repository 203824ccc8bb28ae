// Stand-in for Minecraft's FluidState: a fluid with its amount (0 empty, 1..8, a source is 8) and falling flag.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Plain fields hold amount and falling; Minecraft's FluidState is a StateHolder that keeps falling
 * and the flowing level as properties.
 */
public final class FluidState {
    private final Fluid type;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid type, int amount, boolean falling) {
        this.type = type;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean isSource() {
        return type.isSource(this);
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    public boolean canConvertToSource(Level level, BlockPos pos) {
        return type.canConvertToSource(this, level, pos);
    }

    public BlockState createLegacyBlock() {
        return type.createLegacyBlock(this);
    }

    @Override
    public String toString() {
        return type + "{amount=" + amount + (falling ? ", falling}" : "}");
    }
}
