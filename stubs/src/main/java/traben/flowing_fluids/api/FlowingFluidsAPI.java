// Stand-in for Flowing Fluids' API: its config, which fluids it manages, level-wise removal from the world, non-displacers per fluid.
package traben.flowing_fluids.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModList;

import traben.flowing_fluids.FlowingFluids;
import traben.flowing_fluids.config.FFConfig;

public final class FlowingFluidsAPI {
    private static final FlowingFluidsAPI INSTANCE = new FlowingFluidsAPI();
    private final Map<Fluid, Set<Block>> nonDisplacerBlocks = new HashMap<>();
    private final Map<Fluid, Set<TagKey<Block>>> nonDisplacerTags = new HashMap<>();

    /** Like the real mod's classes, the API is only there when Flowing Fluids is installed. */
    public static FlowingFluidsAPI getInstance(String callerModId) {
        if (!ModList.get().isLoaded("flowing_fluids")) throw new IllegalStateException("Flowing Fluids is not installed");
        return INSTANCE;
    }

    public FFConfig getConfig() {
        return FlowingFluids.config;
    }

    public boolean isModEnabled() {
        return FlowingFluids.config.enableMod;
    }

    public boolean doesModifyThisFluid(Fluid fluid) {
        return fluid.isSame(Fluids.WATER) || fluid.isSame(Fluids.LAVA);
    }

    /** Takes up to max levels of the fluid from the liquid cell at pos, nothing if it holds fewer than min; returns the levels taken. */
    public int removeFluidAmountFromPos(Level level, BlockPos pos, Fluid fluid, int min, int max) {
        FluidState state = level.getFluidState(pos);
        if (!(level.getBlockState(pos).getBlock() instanceof LiquidBlock) || !state.getType().isSame(fluid)
                || state.getAmount() < min || max <= 0) return 0;
        int taken = Math.min(state.getAmount(), max);
        int left = state.getAmount() - taken;
        level.setBlock(pos, left == 0 ? Blocks.AIR.defaultBlockState()
                : ((FlowingFluid) state.getType()).getFlowing(left, false).createLegacyBlock(), 3);
        return taken;
    }

    public void registerBlockThatWontDisplaceFluid(Fluid fluid, Block block) {
        nonDisplacerBlocks.computeIfAbsent(fluid, unused -> new LinkedHashSet<>()).add(block);
    }

    public void registerBlockTagThatWontDisplaceFluid(Fluid fluid, TagKey<Block> tag) {
        nonDisplacerTags.computeIfAbsent(fluid, unused -> new LinkedHashSet<>()).add(tag);
    }

    public Set<Block> blocksThatWontDisplace(Fluid fluid) {
        return nonDisplacerBlocks.getOrDefault(fluid, Set.of());
    }

    public Set<TagKey<Block>> blockTagsThatWontDisplace(Fluid fluid) {
        return nonDisplacerTags.getOrDefault(fluid, Set.of());
    }
}
