package me.bravivia.fluidcompact.compat.modernindustrialization.mixin;

import me.bravivia.fluidcompact.compat.GuardedCompatMixinPlugin;
import me.bravivia.fluidcompact.compat.modernindustrialization.ModernIndustrializationCompatModule;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.service.MixinService;

/**
 * Gates the MI water-pump mixins.
 *
 * <ul>
 *   <li><b>The pump hook.</b> Gated by {@link GuardedCompatMixinPlugin}: the pump class must
 *       exist and its {@code tick()} must still increment a {@code ConfigurableFluidStack}.</li>
 *   <li><b>The thin-water hook ({@code getWaterSourceCount}).</b> Applied only when the pump hook
 *       applies and {@code getWaterSourceCount()} still reads {@code FluidState.isSource()} and
 *       {@code FluidState.getType()} exactly once each.</li>
 * </ul>
 */
public final class ModernIndustrializationMixinPlugin extends GuardedCompatMixinPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger("FluidCompact/Mixin");

    /** Internal class name of the tank the pump fills. */
    private static final String TANK_INTERNAL_NAME =
            "aztech/modern_industrialization/inventory/ConfigurableFluidStack";

    /**
     * Matched with endsWith, so any mixin class name ending in this string is gated as the
     * thin-water hook.
     */
    private static final String THIN_WATER_MIXIN = "AbstractWaterPumpThinWaterMixin";
    private static final String PUMP_CLASS =
            "aztech.modern_industrialization.machines.blockentities.AbstractWaterPumpBlockEntity";
    /**
     * These are the internal name and method descriptor, the forms ASM uses in
     * MethodInsnNode.owner and desc.
     */
    private static final String FLUID_STATE_INTERNAL_NAME = "net/minecraft/world/level/material/FluidState";
    private static final String FLUID_STATE_TYPE_DESCRIPTOR = "()Lnet/minecraft/world/level/material/Fluid;";

    public ModernIndustrializationMixinPlugin() {
        super(
                ModernIndustrializationCompatModule.ID,
                PUMP_CLASS,
                ModernIndustrializationMixinPlugin::tickAddsWaterToTank);
    }

    @Override
    public boolean shouldApplyMixin(final String targetClass, final String mixinClassName) {
        // The base gate is evaluated first, so the thin-water hook can only apply where the pump
        // hook would. Bytecode is re-read only for the thin-water mixin.
        final boolean pumpHookApplies = super.shouldApplyMixin(targetClass, mixinClassName);
        if (pumpHookApplies && mixinClassName.endsWith(THIN_WATER_MIXIN)) {
            // The thin-water hook only fits while getWaterSourceCount keeps the shape it was
            // written against.
            final boolean fits = thinWaterHookFits();
            if (!fits) {
                LOGGER.info("[modern_industrialization] getWaterSourceCount() changed shape, "
                        + "thin water pumping disabled. Pumps are still limited by the world; "
                        + "update FluidCompact to get it back.");
            }
            return fits;
        }
        return pumpHookApplies;
    }

    /**
     * Checks that the pump's {@code getWaterSourceCount()I} calls {@code FluidState.isSource()}
     * and {@code FluidState.getType()} exactly once each. Shallow by design: it answers "does the
     * code still look the way it did", not "does it behave the same way".
     */
    private static boolean thinWaterHookFits() {
        try {
            final ClassNode target = MixinService.getService().getBytecodeProvider()
                    .getClassNode(PUMP_CLASS);
            for (final MethodNode method : target.methods) {
                if ("getWaterSourceCount".equals(method.name) && "()I".equals(method.desc)) {
                    // Only the first method matching this name and descriptor is inspected. Zero
                    // calls fail the check just as two do.
                    return countFluidStateCalls(method, "isSource", "()Z") == 1
                            && countFluidStateCalls(method, "getType",
                                    FLUID_STATE_TYPE_DESCRIPTOR) == 1;
                }
            }
            // The method is gone: that is a different shape.
            return false;
        } catch (Exception exception) {
            return false; // unreadable bytecode: stand down rather than inject into an unknown shape
        }
    }

    private static int countFluidStateCalls(
            final MethodNode method, final String name, final String descriptor) {
        int calls = 0;
        // The owner must be FluidState exactly. Calls compiled against another owner type are not
        // counted, whatever the opcode.
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && name.equals(call.name)
                    && descriptor.equals(call.desc)
                    && FLUID_STATE_INTERNAL_NAME.equals(call.owner)) {
                calls++;
            }
        }
        return calls;
    }

    /**
     * Preflight for the pump hook: {@code tick()V} must still call {@code increment} on the
     * fluid-stack class.
     */
    private static boolean tickAddsWaterToTank(final ClassNode target) {
        for (final MethodNode method : target.methods) {
            if ("tick".equals(method.name)
                    && "()V".equals(method.desc)
                    && callsTankIncrement(method)) {
                return true;
            }
        }
        return false;
    }

    private static boolean callsTankIncrement(final MethodNode method) {
        for (final AbstractInsnNode instruction : method.instructions) {
            // As with the Mekanism preflight, only the name and owner are compared, so any
            // increment overload on the fluid stack passes.
            if (instruction instanceof MethodInsnNode call
                    && "increment".equals(call.name)
                    && TANK_INTERNAL_NAME.equals(call.owner)) {
                return true;
            }
        }
        return false;
    }
}
