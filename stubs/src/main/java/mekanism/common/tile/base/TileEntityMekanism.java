// Stand-in for Mekanism's TileEntityMekanism: the base of Mekanism machines, whose server tick runs onUpdateServer.
package mekanism.common.tile.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TileEntityMekanism extends BlockEntity {
    protected TileEntityMekanism(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void tickServer() {
        if (onUpdateServer()) {
            setChanged();
        }
    }

    /** One server tick of the machine; true when it changed something. */
    protected abstract boolean onUpdateServer();
}
