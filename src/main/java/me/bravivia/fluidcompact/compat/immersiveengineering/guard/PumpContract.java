/*
 * Inspects the ASM tree form of the pump class and the Utils class, and checks that fields, call
 * counts, an instanceof test, an int constant and the order of instructions match fixed
 * expectations. verify passes one problems list through checkPump (which ends by calling
 * checkTick) and then checkUtils. Each failed check adds a message and the scan continues. The one
 * exception is when a required method is missing: that branch stops early. The private helpers
 * scan each instruction list in a straight line, and verify turns the collected list into a
 * Verdict.
 */
package me.bravivia.fluidcompact.compat.immersiveengineering.guard;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Checks that the loaded Immersive Engineering fluid pump and Utils classes still have the expected fields, calls and
 * call order.
 */
public final class PumpContract {

    /**
     * Owners are internal names in slash form, because that is how ASM stores them in call and
     * field instructions; nested types such as FLUID_ACTION use the dollar binary name.
     */
    private static final String UTILS = "blusunrize/immersiveengineering/common/util/Utils";
    private static final String LEVEL = "net/minecraft/world/level/Level";
    private static final String FLUID_STATE = "net/minecraft/world/level/material/FluidState";
    private static final String BLOCKS = "net/minecraft/world/level/block/Blocks";
    private static final String FLUID_ACTION = "net/neoforged/neoforge/fluids/capability/IFluidHandler$FluidAction";
    private static final String BUCKET_PICKUP = "net/minecraft/world/level/block/BucketPickup";
    /**
     * Full method descriptors are compared exactly, so a changed parameter or return type makes a
     * method or call count as absent.
     */
    private static final String DRAIN_DESC = "(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;"
            + "Lnet/neoforged/neoforge/fluids/capability/IFluidHandler$FluidAction;)"
            + "Lnet/neoforged/neoforge/fluids/FluidStack;";
    private static final String RELATED_DESC = "(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)"
            + "Lnet/minecraft/world/level/material/Fluid;";
    private static final String CONVERT_DESC = "(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;)Z";
    private static final String SET_BLOCK_DESC = "(Lnet/minecraft/core/BlockPos;"
            + "Lnet/minecraft/world/level/block/state/BlockState;)Z";
    private static final String GET_TYPE_DESC = "()Lnet/minecraft/world/level/material/Fluid;";

    /** The result of the checks; problems lists every check that failed. */
    public record Verdict(boolean ok, List<String> problems) {
        /**
         * Gives a failing verdict with a single reason, without inspecting any class.
         */
        public static Verdict notInstalled() {
            return new Verdict(false, List.of("Immersive Engineering is not installed"));
        }

        /**
         * Joins the problems with semicolons, so the problems "a" and "b" give "a; b"; a verdict
         * built by verify with ok true has an empty list.
         */
        public String describe() {
            return ok ? "all checks passed" : String.join("; ", problems);
        }
    }

    /**
     * Holds only static members, so no instance is ever made.
     */
    private PumpContract() {}

    /**
     * Runs all checks on the fluid pump class and the Utils class.
     */
    public static Verdict verify(final ClassNode pump, final ClassNode utils) {
        // All checks add to this one list, in the order checkPump, checkTick, checkUtils.
        final List<String> problems = new ArrayList<>();
        PumpContract.checkPump(pump, problems);
        PumpContract.checkUtils(utils, problems);
        // ok comes only from the list being empty, and the verdict gets an unmodifiable copy of
        // it.
        return new Verdict(problems.isEmpty(), List.copyOf(problems));
    }

    /** Checks the fluid pump's fields and the methods that search for and drain fluid. */
    private static void checkPump(final ClassNode pump, final List<String> problems) {
        // Each missing field adds its own message, and the method checks below still run.
        PumpContract.requireField(pump, "closedList", "Ljava/util/List;", problems);
        PumpContract.requireField(pump, "placeCobble", "Z", problems);
        PumpContract.requireField(pump, "searchFluid", "Lnet/minecraft/world/level/material/Fluid;", problems);

        // findMethod needs both the name and the descriptor to match, so overloads with other
        // descriptors are ignored.
        final MethodNode tick = PumpContract.findMethod(pump, "tickServer", "()V");
        final MethodNode area = PumpContract.findMethod(pump, "checkAreaTick", "()V");
        final MethodNode gather = PumpContract.findMethod(pump,
                "gatherInfiniteFluidFromWorld", "(Lnet/minecraft/core/Direction;)V");
        // Returning here skips every later pump check, including checkTick, so one message
        // replaces all the count mismatches that would follow.
        if (tick == null || area == null || gather == null) {
            problems.add("pump is missing tickServer, checkAreaTick or gatherInfiniteFluidFromWorld");
            return;
        }
        // One call in gatherInfiniteFluidFromWorld and two in checkAreaTick.
        PumpContract.expect(problems, "canConvertToSource in gatherInfiniteFluidFromWorld",
                PumpContract.countCalls(gather, FLUID_STATE, "canConvertToSource", CONVERT_DESC), 1);
        PumpContract.expect(problems, "canConvertToSource in checkAreaTick",
                PumpContract.countCalls(area, FLUID_STATE, "canConvertToSource", CONVERT_DESC), 2);
        // No other method of the pump may call canConvertToSource.
        int convertInWholeClass = 0;
        // The sum also covers the two methods counted above. For example, 1 call in gather plus 2
        // in area plus 1 anywhere else gives 4, which reports found 4, expected 3.
        for (final MethodNode method : pump.methods) {
            convertInWholeClass += PumpContract.countCalls(method, FLUID_STATE, "canConvertToSource", CONVERT_DESC);
        }
        PumpContract.expect(problems, "canConvertToSource in the whole pump class", convertInWholeClass, 3);
        PumpContract.expect(problems, "FluidState.getType in checkAreaTick",
                PumpContract.countCalls(area, FLUID_STATE, "getType", GET_TYPE_DESC), 1);
        PumpContract.expect(problems, "Utils.getRelatedFluid in checkAreaTick",
                PumpContract.countCalls(area, UTILS, "getRelatedFluid", RELATED_DESC), 1);
        PumpContract.expect(problems, "Utils.drainFluidBlock in checkAreaTick",
                PumpContract.countCalls(area, UTILS, "drainFluidBlock", DRAIN_DESC), 1);
        // Only a PUTFIELD with this name counts, whatever its owner.
        if (!PumpContract.writesField(area, "searchFluid")) {
            problems.add("checkAreaTick no longer stores the fluid it searches for in searchFluid");
        }
        PumpContract.checkTick(tick, problems);
    }

    /**
     * Checks the draining, the work list access and the cobblestone placement in tickServer.
     */
    private static void checkTick(final MethodNode tick, final List<String> problems) {
        // drainFluidBlock must be called exactly twice here, and the order check below depends on
        // the second of these calls.
        PumpContract.expect(problems, "Utils.drainFluidBlock in tickServer",
                PumpContract.countCalls(tick, UTILS, "drainFluidBlock", DRAIN_DESC), 2);
        PumpContract.expect(problems, "Level.setBlockAndUpdate in tickServer",
                PumpContract.countCalls(tick, LEVEL, "setBlockAndUpdate", SET_BLOCK_DESC), 1);
        // Only the presence of List.size and List.get is checked, not their count.
        PumpContract.expect(problems, "List.size in tickServer (work list end)",
                PumpContract.countCalls(tick, "java/util/List", "size", "()I") > 0 ? 1 : 0, 1);
        // Three List.get calls still map to 1 and pass; only zero calls fails.
        PumpContract.expect(problems, "List.get in tickServer (work list end)",
                PumpContract.countCalls(tick, "java/util/List", "get", "(I)Ljava/lang/Object;") > 0 ? 1 : 0, 1);
        // Expected order: second drain, placeCobble read, Blocks.COBBLESTONE read, setBlockAndUpdate.
        final int secondDrain = PumpContract.indexOfCall(tick, UTILS, "drainFluidBlock", 1);
        // indexOfCall matches by owner and name without a descriptor, and nth is zero based, so 0
        // is the first setBlockAndUpdate and 1 above is the second drain.
        final int setBlock = PumpContract.indexOfCall(tick, LEVEL, "setBlockAndUpdate", 0);
        // Finds the first instruction touching the COBBLESTONE field, whatever its opcode.
        final int cobbleRead = PumpContract.indexOfField(tick, BLOCKS, "COBBLESTONE");
        // A null owner accepts a placeCobble field instruction on any class, and a read or a write
        // both match because the opcode is not checked.
        final int flagRead = PumpContract.indexOfField(tick, null, "placeCobble");
        // A result of -1 from any lookup means the instruction is absent, so the order cannot be
        // judged.
        if (secondDrain < 0 || setBlock < 0 || cobbleRead < 0 || flagRead < 0) {
            problems.add("tickServer no longer reads placeCobble and Blocks.COBBLESTONE around its block placement");
        } else if (!(secondDrain < flagRead && flagRead < cobbleRead && cobbleRead < setBlock)) {
            // Positions are indexes in the instruction list. For example, drain 40, flag 45,
            // cobble 47, set 52 passes, but a flag at 38 fails.
            problems.add("tickServer no longer takes the block first and then checks placeCobble"
                    + " before placing cobblestone");
        }
    }

    /** Checks Utils.drainFluidBlock and Utils.getRelatedFluid. */
    private static void checkUtils(final ClassNode utils, final List<String> problems) {
        // These are the same descriptors the pump's call sites use, so a match here lines up with
        // the counts above.
        final MethodNode drain = PumpContract.findMethod(utils, "drainFluidBlock", DRAIN_DESC);
        final MethodNode related = PumpContract.findMethod(utils, "getRelatedFluid", RELATED_DESC);
        if (drain == null || related == null) {
            problems.add("Utils is missing drainFluidBlock or getRelatedFluid");
            return;
        }
        // Tests the ACC_STATIC bit in each method's access flags.
        if ((drain.access & Opcodes.ACC_STATIC) == 0 || (related.access & Opcodes.ACC_STATIC) == 0) {
            problems.add("Utils.drainFluidBlock or getRelatedFluid is no longer static");
        }
        // Every method call instruction counts, so getRelatedFluid must make exactly two calls,
        // one of which is the getType checked next.
        PumpContract.expect(problems, "calls inside Utils.getRelatedFluid",
                PumpContract.countAllCalls(related), 2);
        PumpContract.expect(problems, "FluidState.getType in Utils.getRelatedFluid",
                PumpContract.countCalls(related, FLUID_STATE, "getType", GET_TYPE_DESC), 1);
        PumpContract.expect(problems, "FluidState.isSource in Utils.drainFluidBlock",
                PumpContract.countCalls(drain, FLUID_STATE, "isSource", "()Z"), 1);
        // Matched by name only, so a pickupBlock with any descriptor counts.
        PumpContract.expect(problems, "BucketPickup.pickupBlock in Utils.drainFluidBlock",
                PumpContract.countCallsByName(drain, BUCKET_PICKUP, "pickupBlock"), 1);
        PumpContract.expect(problems, "FluidAction.execute in Utils.drainFluidBlock",
                PumpContract.countCalls(drain, FLUID_ACTION, "execute", "()Z"), 1);
        if (!PumpContract.hasInstanceOf(drain, BUCKET_PICKUP)) {
            problems.add("Utils.drainFluidBlock no longer tests for BucketPickup");
        }
        // hasIntConstant only sees BIPUSH and SIPUSH; 1000 is too large for a byte, so it must be
        // loaded with SIPUSH to be found.
        if (!PumpContract.hasIntConstant(drain, 1000)) {
            problems.add("Utils.drainFluidBlock no longer returns 1000 mB per block");
        }
    }

    /**
     * Adds a message such as "x: found 0, expected 1" only when the two counts differ.
     */
    private static void expect(final List<String> problems, final String what,
                               final int actual, final int expected) {
        if (actual != expected) {
            problems.add(what + ": found " + actual + ", expected " + expected);
        }
    }

    /**
     * Needs both the name and the type descriptor to match; the message always says pump field.
     */
    private static void requireField(final ClassNode owner, final String name,
                                     final String descriptor, final List<String> problems) {
        final boolean present = owner.fields.stream()
                .anyMatch(field -> name.equals(field.name) && descriptor.equals(field.desc));
        if (!present) {
            problems.add("pump field " + name + " " + descriptor + " not found");
        }
    }

    /**
     * Returns the first match, or null when there is none; callers treat null as the method being
     * missing.
     */
    private static MethodNode findMethod(final ClassNode owner, final String name, final String descriptor) {
        for (final MethodNode method : owner.methods) {
            if (name.equals(method.name) && descriptor.equals(method.desc)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Counts every invoke opcode alike, whether virtual, static, special or interface.
     */
    private static int countCalls(final MethodNode method, final String owner,
                                  final String name, final String descriptor) {
        int calls = 0;
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && name.equals(call.name) && descriptor.equals(call.desc) && owner.equals(call.owner)) {
                calls++;
            }
        }
        return calls;
    }

    private static int countCallsByName(final MethodNode method, final String owner, final String name) {
        int calls = 0;
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && name.equals(call.name) && owner.equals(call.owner)) {
                calls++;
            }
        }
        return calls;
    }

    /**
     * invokedynamic uses a different node type, so it is not counted here.
     */
    private static int countAllCalls(final MethodNode method) {
        int calls = 0;
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode) {
                calls++;
            }
        }
        return calls;
    }

    /**
     * Because && stops early, seen only goes up on calls whose name and owner match. The index
     * from indexOf also counts labels and line nodes, so it can only be compared with other
     * indexes from the same method.
     */
    private static int indexOfCall(final MethodNode method, final String owner,
                                   final String name, final int nth) {
        int seen = 0;
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && name.equals(call.name) && owner.equals(call.owner) && seen++ == nth) {
                return method.instructions.indexOf(instruction);
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first match only; later accesses to the same field are ignored.
     */
    private static int indexOfField(final MethodNode method, final String owner, final String name) {
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof FieldInsnNode field
                    && name.equals(field.name) && (owner == null || owner.equals(field.owner))) {
                return method.instructions.indexOf(instruction);
            }
        }
        return -1;
    }

    /**
     * A static field store uses PUTSTATIC and does not count.
     */
    private static boolean writesField(final MethodNode method, final String name) {
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof FieldInsnNode field
                    && field.getOpcode() == Opcodes.PUTFIELD && name.equals(field.name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For INSTANCEOF, the node's desc holds the internal name of the tested type.
     */
    private static boolean hasInstanceOf(final MethodNode method, final String type) {
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof TypeInsnNode node
                    && node.getOpcode() == Opcodes.INSTANCEOF && type.equals(node.desc)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A value loaded with LDC, or one of the ICONST opcodes, would not be found.
     */
    private static boolean hasIntConstant(final MethodNode method, final int value) {
        for (final AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof IntInsnNode node
                    && node.operand == value
                    && (node.getOpcode() == Opcodes.SIPUSH || node.getOpcode() == Opcodes.BIPUSH)) {
                return true;
            }
        }
        return false;
    }

}
