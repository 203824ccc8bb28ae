// Stand-in for Modern Industrialization's electric water pump: the tier making 2000 mB per water source and tick.
package aztech.modern_industrialization.machines.blockentities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class ElectricWaterPumpBlockEntity extends AbstractWaterPumpBlockEntity {
    public ElectricWaterPumpBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected long waterPerSource() {
        return 2000;
    }
}
