/*
 * Checks the bytecode of PneumaticCraft's FluidUtils before the mixin applies. The ASM predicate
 * scans each method, and a tryPickupFluid method passes only if it calls BooleanValue.get exactly
 * once and also touches the infinite-water field. The module id, target class name and predicate
 * are handed to GuardedCompatMixinPlugin together.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft.mixin;

import me.bravivia.fluidcompact.compat.GuardedCompatMixinPlugin;
import me.bravivia.fluidcompact.compat.pneumaticcraft.PneumaticCraftCompatModule;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Restricts injection to PneumaticCraft sources whose `tryPickupFluid` reads exactly one boolean
 * config value and references the `dontUpdateInfiniteWaterSources` field.
 */
public final class PneumaticCraftMixinPlugin extends GuardedCompatMixinPlugin {
    /**
     * Written in ASM internal form, with slashes and a $ for the nested class, because
     * MethodInsnNode.owner uses that form; a dotted name would never match.
     */
    private static final String CONFIG_VALUE_INTERNAL_NAME =
        "net/neoforged/neoforge/common/ModConfigSpec$BooleanValue";
    private static final String INFINITE_WATER_FLAG_FIELD = "dontUpdateInfiniteWaterSources";

    public PneumaticCraftMixinPlugin() {
        super(
            PneumaticCraftCompatModule.ID,
            "me.desht.pneumaticcraft.common.util.FluidUtils",
            PneumaticCraftMixinPlugin::pickupReadsConfigFlag
        );
    }

    /**
     * Each overload named tryPickupFluid is tested on its own, and both checks must hold on the
     * same method. The count runs first and short-circuits the field scan. A class with no such
     * method yields false.
     */
    private static boolean pickupReadsConfigFlag(ClassNode target) {
        for (MethodNode method : target.methods) {
            if ("tryPickupFluid".equals(method.name)
                && countConfigFlagReads(method) == 1
                && readsInfiniteWaterFlag(method)) {
                return true;
            }
        }
        return false;
    }

    /** The pickup carries an identifiable `dontUpdateInfiniteWaterSources` read. */
    private static boolean readsInfiniteWaterFlag(MethodNode method) {
        // Matches any field instruction by name alone, whatever its owner and whether it reads or
        // writes.
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof FieldInsnNode field
                && INFINITE_WATER_FLAG_FIELD.equals(field.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts calls named get whose owner is exactly BooleanValue, ignoring opcode and descriptor.
     * A pickup that reads two config flags returns 2 and fails the equality test.
     */
    private static int countConfigFlagReads(MethodNode method) {
        int reads = 0;
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                && "get".equals(call.name)
                && CONFIG_VALUE_INTERNAL_NAME.equals(call.owner)) {
                reads++;
            }
        }
        return reads;
    }
}
