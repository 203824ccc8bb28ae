// Stand-in for Modern Dynamics' bootstrap: registers its fluid pipe block and the pipes' block entity type.
package dev.technici4n.moderndynamics;

import dev.technici4n.moderndynamics.pipe.PipeBlock;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Registers only the fluid pipe, unlike Modern Dynamics, which registers many pipe blocks.
 */
public final class ModernDynamics implements Runnable {
    public static final Block FLUID_PIPE = new PipeBlock();
    public static final BlockEntityType<BlockEntity> PIPE_BLOCK_ENTITY =
            new BlockEntityType<>((pos, state) -> new BlockEntity(ModernDynamics.PIPE_BLOCK_ENTITY, pos, state));

    @Override
    public void run() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("moderndynamics", "fluid_pipe");
        Registry.register(BuiltInRegistries.BLOCK, id, FLUID_PIPE);
        Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id, PIPE_BLOCK_ENTITY);
    }
}
