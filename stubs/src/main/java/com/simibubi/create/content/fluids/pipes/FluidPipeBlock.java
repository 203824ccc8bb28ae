// Stand-in for Create's FluidPipeBlock: a pipe block under the create namespace.
package com.simibubi.create.content.fluids.pipes;

import net.minecraft.world.level.block.Block;

public class FluidPipeBlock extends Block {
}
