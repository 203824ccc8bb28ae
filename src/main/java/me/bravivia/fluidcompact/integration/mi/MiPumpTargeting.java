package me.bravivia.fluidcompact.integration.mi;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Identifies Modern Industrialization water-pump block entities without a compile-time
 * dependency on Modern Industrialization.
 *
 * <p>The pump classes all extend MI's abstract water-pump class, so the superclass chain
 * identifies them while keeping Modern Industrialization an optional soft dependency.
 */
public final class MiPumpTargeting {

    /**
     * Kept as a string so MI is not needed at compile time. It must match MI's fully qualified
     * name exactly, or isWaterPump always returns false.
     */
    private static final String ABSTRACT_WATER_PUMP_CLASS =
            "aztech.modern_industrialization.machines.blockentities.AbstractWaterPumpBlockEntity";

    private MiPumpTargeting() {
    }

    /**
     * Whether a block entity is a Modern Industrialization water pump, matched by the presence
     * of MI's abstract pump class anywhere in its superclass chain.
     */
    public static boolean isWaterPump(BlockEntity blockEntity) {
        if (blockEntity == null) {
            return false;
        }
        // Walks up to Object, so subclasses at any depth of MI's pump class match.
        for (Class<?> type = blockEntity.getClass(); type != null; type = type.getSuperclass()) {
            if (ABSTRACT_WATER_PUMP_CLASS.equals(type.getName())) {
                return true;
            }
        }
        return false;
    }
}
