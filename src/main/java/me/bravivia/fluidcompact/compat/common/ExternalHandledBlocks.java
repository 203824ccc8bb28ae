package me.bravivia.fluidcompact.compat.common;

import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModList;

/**
 * Centralizes the decision that some blocks are owned by another compatibility implementation. FluidCompact
 * then avoids classifying them itself.
 */
public final class ExternalHandledBlocks {
    private static final String CREATE_MOD_ID = "create";
    private static final String CREATE_PACKAGE_PREFIX = "com.simibubi.create.";

    private ExternalHandledBlocks() {
    }

    /**
     * Whether FluidCompact should ignore {@code block} because another compatibility implementation owns it.
     */
    public static boolean isHandledElsewhere(Block block) {
        // While the exclusion is inactive, no block counts as handled elsewhere.
        if (!createExclusionActive()) {
            return false;
        }

        // The class-name check also catches Create-derived block classes registered under another
        // namespace.
        return CREATE_MOD_ID.equals(BuiltInRegistries.BLOCK.getKey(block).getNamespace())
                || block.getClass().getName().startsWith(CREATE_PACKAGE_PREFIX);
    }

    /** Whether Create is present, enabled and configured to keep ownership of its own blocks. */
    public static boolean createExclusionActive() {
        // All three conditions must hold. Turning off either config value hands Create blocks back
        // to FluidCompact.
        return FluidCompactCompatConfig.CREATE_ENABLED.get()
                && FluidCompactCompatConfig.CREATE_EXCLUDE_BLOCKS.get()
                && ModList.get().isLoaded(CREATE_MOD_ID);
    }
}
