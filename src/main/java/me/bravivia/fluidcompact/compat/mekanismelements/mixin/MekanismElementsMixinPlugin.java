package me.bravivia.fluidcompact.compat.mekanismelements.mixin;

import me.bravivia.fluidcompact.compat.GuardedCompatMixinPlugin;
import me.bravivia.fluidcompact.compat.mekanismelements.MekanismElementsCompatModule;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Mixin plugin for the Mekanism Elements seawater pump.
 *
 * <p>The mixin is only applied when the pump class exists and its {@code onUpdateServer} still
 * inserts into a {@code BasicFluidTank}.
 */
public final class MekanismElementsMixinPlugin extends GuardedCompatMixinPlugin {
    /**
     * ASM reports call owners in internal form with slashes, so this must not be the dotted class
     * name.
     */
    private static final String TANK_INTERNAL_NAME =
            "mekanism/common/capabilities/fluid/BasicFluidTank";

    public MekanismElementsMixinPlugin() {
        // The preflight receives the target's ClassNode and must return true for the mixin to be
        // considered.
        super(
                MekanismElementsCompatModule.ID,
                "fixdol.mekanismelements.common.tile.machine.TileEntitySeawaterPump",
                MekanismElementsMixinPlugin::updateInsertsIntoTank);
    }

    /** Preflight: {@code onUpdateServer()Z} must still call the tank's {@code insert}. */
    private static boolean updateInsertsIntoTank(final ClassNode target) {
        for (final MethodNode method : target.methods) {
            if ("onUpdateServer".equals(method.name)
                    && "()Z".equals(method.desc)
                    && callsTankInsert(method)) {
                return true;
            }
        }
        return false;
    }

    private static boolean callsTankInsert(final MethodNode method) {
        for (final AbstractInsnNode instruction : method.instructions) {
            // Only the name and owner are compared, not the descriptor, so any insert overload on
            // this tank class satisfies the check.
            if (instruction instanceof MethodInsnNode call
                    && "insert".equals(call.name)
                    && TANK_INTERNAL_NAME.equals(call.owner)) {
                return true;
            }
        }
        return false;
    }
}
