/*
 * Fills a Liquid Hopper's tank with flowing water found in front of its input side.
 * tryPullLeftover guards against client levels and failures, then pull runs its gates in order:
 * config switches, the per-hopper attachment and idle time, the reflective directions, the water
 * level, the upgrade rule, the tank and the output side. drainInto then asks the finite-fluid
 * service for the water. Hoppers that find nothing are parked in a weak map for a scaled number of
 * ticks. The upgrade check relies on PneumaticPickupBridge having noted a pickup at the same
 * position earlier in the same tick.
 */
package me.bravivia.fluidcompact.compat.pneumaticcraft;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.bravivia.fluidcompact.api.FiniteFluidService;
import me.bravivia.fluidcompact.api.FluidCompactApi;
import me.bravivia.fluidcompact.api.FluidIntakeRequest;
import me.bravivia.fluidcompact.api.FluidIntakeResult;
import me.bravivia.fluidcompact.balance.AutoBalance;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/**
 * Lets a PneumaticCraft Liquid Hopper pull leftover flowing water in front of its input side.
 *
 * <p>The water is taken through a Fluid Compact intake request on the input position and then
 * filled into the hopper's tank. The hopper's input and output directions are read through
 * reflectively found public getters, so no PneumaticCraft class is referenced.</p>
 */
public final class PneumaticHopperPuller {

    /** Public direction getters of the hopper, looked up once per class. */
    private static final ClassValue<Method> INPUT_GETTER = new ClassValue<>() {
        @Override
        protected Method computeValue(Class<?> type) {
            // A missing getter gives null, which directionOf turns into a null direction, so pull
            // stops for that class.
            return findPublicGetter(type, "getInputDirection");
        }
    };
    private static final ClassValue<Method> OUTPUT_GETTER = new ClassValue<>() {
        @Override
        protected Method computeValue(Class<?> type) {
            // The hopper's rotation is used as its output side.
            return findPublicGetter(type, "getRotation");
        }
    };

    /** Game time until which a hopper that found nothing to pull is not tried again. */
    private static final Map<BlockEntity, Long> IDLE_UNTIL =
            Collections.synchronizedMap(new WeakHashMap<>());

    private PneumaticHopperPuller() {
    }

    /**
     * Runs the leftover-water pull for a Liquid Hopper on the server.
     *
     * @return whether any water was filled into the hopper's tank
     */
    public static boolean tryPullLeftover(BlockEntity hopper, int rateUnits) {
        // Client levels and a service that is not ready stop here, before any config or attachment
        // is read.
        if (!(hopper.getLevel() instanceof ServerLevel level) || !FluidCompactApi.isReady()) {
            return false;
        }
        // Reflection, capability or linkage failures become a throttled error and a false result,
        // so one faulty hopper does not break its tick.
        try {
            return pull(level, hopper, rateUnits);
        } catch (RuntimeException | LinkageError exception) {
            FluidCompactLog.errorThrottled("pneumaticcraft-hopper-pull",
                    "Liquid Hopper leftover water pull failed at " + hopper.getBlockPos().toShortString(), exception);
            return false;
        }
    }

    private static boolean pull(ServerLevel level, BlockEntity hopper, int rateUnits) {
        // Both the global compat switch and the leftover-water option must be on.
        if (!FluidCompactCompatConfig.COMPAT_ENABLED.get() || !FluidCompactCompatConfig.PNC_LEFTOVER_WATER.get()) {
            return false;
        }
        HopperPullSettings settings = settingsOf(hopper);
        long now = level.getGameTime();
        Long idleUntil = IDLE_UNTIL.get(hopper);
        // Any one gate is enough to stop. For example, if the idle time is 1200 and the game time
        // is 1150, the hopper waits 50 more ticks.
        if (!settings.enabled() || now < settings.nextAttemptGameTime()
                || (idleUntil != null && now < idleUntil)) {
            return false;
        }
        Direction input = directionOf(INPUT_GETTER.get(hopper.getClass()), hopper);
        Direction output = directionOf(OUTPUT_GETTER.get(hopper.getClass()), hopper);
        if (input == null || output == null) {
            return false;
        }
        BlockPos hopperPos = hopper.getBlockPos();
        BlockPos inputPos = hopperPos.relative(input);
        int leftoverLevels = leftoverLevelsAt(level, inputPos);
        // This is true only if notePickupAttempt ran for inputPos during this same game tick. It
        // is read before the leftover check, although it is only used after it.
        boolean hasUpgrade = PneumaticPickupBridge.pickupWasAttempted(level, inputPos);
        // Source water, air and other fluids all give 0. The hopper then idles, so the following
        // ticks return at the idle gate without reading blocks.
        if (leftoverLevels <= 0) {
            idleFor(level, hopper);
            return false;
        }
        if (!hasUpgrade && !FluidCompactCompatConfig.PNC_LEFTOVER_WITHOUT_UPGRADE.get()) {
            return skip(hopper, "no Dispenser Upgrade and liquidHopperLeftoverWithoutUpgrade is off");
        }
        FiniteFluidService service = FluidCompactApi.service();
        if (!service.isFinite(Fluids.WATER)) {
            return false;
        }
        // The hopper's tank is queried on its input face.
        IFluidHandler hopperTank = level.getCapability(Capabilities.FluidHandler.BLOCK, hopperPos, input);
        if (hopperTank == null) {
            return skip(hopper, "the hopper exposes no tank on its input side");
        }
        // Only a hopper without the upgrade is capped at the leftover level. For example, if the
        // tank accepts 8 levels and the leftover is 3, it asks for 3.
        int levels = levelsTheTankAccepts(hopperTank, rateUnits);
        if (!hasUpgrade) {
            // Never pull more leftover than exists.
            levels = Math.min(levels, leftoverLevels);
        }
        if (levels <= 0) {
            return skip(hopper, "the hopper tank is full");
        }
        // This comes last because it simulates a fill on the neighbour.
        if (!hasConnectedOutput(level, hopperPos, output)) {
            return skip(hopper, "liquidHopperLeftoverNeedsOutput is on and nothing on the output side accepts water");
        }
        return drainInto(level, hopper, settings, hopperTank, inputPos, levels);
    }

    /**
     * This always returns false. It logs only while detail logging is active, throttled per hopper
     * position.
     */
    private static boolean skip(BlockEntity hopper, String reason) {
        if (FluidCompactLog.isDetailLoggingActive()) {
            FluidCompactLog.debugThrottled("pnc-skip-" + hopper.getBlockPos().asLong(),
                    "[pneumaticcraft] Liquid Hopper at {} skipped the leftover pull: {}",
                    hopper.getBlockPos().toShortString(), reason);
        }
        return false;
    }

    private static HopperPullSettings settingsOf(BlockEntity hopper) {
        AttachmentType<HopperPullSettings> type = PneumaticAttachments.HOPPER_PULL_SETTINGS.get();
        // hasData is checked first because getData would create and attach a default entry on a
        // hopper that has none.
        return hopper.hasData(type) ? hopper.getData(type) : HopperPullSettings.DEFAULT;
    }

    private static void idleFor(ServerLevel level, BlockEntity hopper) {
        // The configured wait is scaled by AutoBalance. A later idle overwrites the entry.
        int waitTicks = AutoBalance.scaleTicks(level.getServer(),
                FluidCompactCompatConfig.PNC_EMPTY_RETRY_TICKS.get());
        IDLE_UNTIL.put(hopper, level.getGameTime() + waitTicks);
    }

    /**
     * Requests the intake from the input position and fills the drained water, 125 mB per
     * level, into the hopper's tank.
     */
    private static boolean drainInto(ServerLevel level, BlockEntity hopper, HopperPullSettings settings,
                                     IFluidHandler hopperTank, BlockPos inputPos, int levels) {
        ResourceLocation machineId = BuiltInRegistries.BLOCK.getKey(hopper.getBlockState().getBlock());
        FluidIntakeRequest request = new FluidIntakeRequest(
                level, hopper.getBlockPos(), machineId, Fluids.WATER,
                levels, List.of(inputPos));
        FluidIntakeResult result = FluidCompactApi.service().requestIntake(request);
        // An unmanaged result sets no idle time, so the next tick tries again.
        if (!result.managed()) {
            return false;
        }
        // A managed intake that drained nothing parks the hopper, just as when no water is found.
        if (result.drainedLevels() <= 0) {
            idleFor(level, hopper);
            return false;
        }
        // At 125 mB per level, 3 drained levels become 375 mB.
        int millibuckets = result.drainedLevels() * FluidCompactApi.MILLIBUCKETS_PER_LEVEL;
        // The return value depends on what the tank actually took, not on what was drained.
        int filled = hopperTank.fill(new FluidStack(Fluids.WATER, millibuckets), IFluidHandler.FluidAction.EXECUTE);
        FluidCompactLog.debugThrottled("pnc-hopper@" + hopper.getBlockPos().asLong(),
                "Liquid Hopper leftover pull pos={} drainedLevels={} filledMb={}",
                hopper.getBlockPos().toShortString(), result.drainedLevels(), filled);
        return filled > 0;
    }

    /** Level of flowing (non-source) water at {@code pos}, or 0 for anything else. */
    private static int leftoverLevelsAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Waterlogged blocks are not LiquidBlock, so they count as 0.
        if (!(state.getBlock() instanceof LiquidBlock)) {
            return 0;
        }
        FluidState fluidState = state.getFluidState();
        if (!fluidState.is(FluidTags.WATER) || fluidState.isSource()) {
            return 0;
        }
        // For flowing water this is its level, for example 7 next to a source.
        return fluidState.getAmount();
    }

    /**
     * How many whole levels of the wanted amount the hopper's tank would accept. A full tank
     * accepts nothing and the answer is 0.
     */
    private static int levelsTheTankAccepts(IFluidHandler hopperTank, int rateUnits) {
        // The rate counts in units of 100 mB, rounded up to whole levels. For example, rate 10
        // gives 1000 mB, which is 8 levels. Rate 0 or a negative rate counts as 1, which gives 1
        // level.
        int wantedLevels = Math.max(1, Math.ceilDiv(Math.max(1, rateUnits) * 100, FluidCompactApi.MILLIBUCKETS_PER_LEVEL));
        int accepted = hopperTank.fill(
                new FluidStack(Fluids.WATER, wantedLevels * FluidCompactApi.MILLIBUCKETS_PER_LEVEL),
                IFluidHandler.FluidAction.SIMULATE);
        // Integer division drops a partial level: a tank that takes 300 mB yields 2 levels.
        return accepted / FluidCompactApi.MILLIBUCKETS_PER_LEVEL;
    }

    private static boolean hasConnectedOutput(ServerLevel level, BlockPos hopperPos, Direction output) {
        // With the option off, no output is required.
        if (!FluidCompactCompatConfig.PNC_LEFTOVER_NEEDS_OUTPUT.get()) {
            return true;
        }
        // The neighbour is queried on the face that points back at the hopper.
        IFluidHandler container = level.getCapability(Capabilities.FluidHandler.BLOCK,
                hopperPos.relative(output), output.getOpposite());
        // It counts as connected if it would take any part of one simulated level.
        return container != null
                && container.fill(new FluidStack(Fluids.WATER, FluidCompactApi.MILLIBUCKETS_PER_LEVEL),
                        IFluidHandler.FluidAction.SIMULATE) > 0;
    }

    private static Direction directionOf(Method getter, BlockEntity hopper) {
        try {
            // A null getter, an exception thrown inside it or a non-Direction result all give
            // null.
            return getter == null ? null : (Direction) getter.invoke(hopper);
        } catch (ReflectiveOperationException | ClassCastException exception) {
            return null;
        }
    }

    private static Method findPublicGetter(Class<?> type, String name) {
        try {
            // getMethod finds public methods only, including inherited ones.
            return type.getMethod(name);
        } catch (NoSuchMethodException missing) {
            return null;
        }
    }
}
