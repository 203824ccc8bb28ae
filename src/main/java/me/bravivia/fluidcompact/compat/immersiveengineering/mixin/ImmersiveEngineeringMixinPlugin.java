package me.bravivia.fluidcompact.compat.immersiveengineering.mixin;

import java.util.List;
import java.util.Set;

import me.bravivia.fluidcompact.compat.CompatMixinState;
import me.bravivia.fluidcompact.compat.immersiveengineering.guard.PumpContract;
import me.bravivia.fluidcompact.compat.immersiveengineering.guard.PumpGuardStatus;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Mixin config plugin for Immersive Engineering. It applies the hooks only when the Fluid Pump and
 * {@code Utils} classes still match the contract checked by {@link PumpContract}.
 *
 * <p>A failed check switches off all Immersive Engineering hooks and disables the shared
 * {@link PumpGuardStatus}, so the pump behaves like in plain Immersive Engineering. The verdict is
 * computed once and recorded in {@link CompatMixinState}.
 */
public final class ImmersiveEngineeringMixinPlugin implements IMixinConfigPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger("FluidCompact/Mixin");
    private static final String MODULE_ID = "immersiveengineering";
    private static final String PUMP_CLASS =
            "blusunrize.immersiveengineering.common.blocks.metal.FluidPumpBlockEntity";
    private static final String UTILS_CLASS =
            "blusunrize.immersiveengineering.common.util.Utils";

    /**
     * Null until the first shouldApplyMixin call, then set once and never reset, so every mixin in
     * this config gets the same verdict.
     */
    private static volatile PumpContract.Verdict verdict;

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClass, String mixinClassName) {
        // Gives the same answer for every target and mixin, because the class checks run on the
        // first call only.
        return currentVerdict().ok();
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(
            String targetClass,
            ClassNode targetClassNode,
            String mixinClassName,
            IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(
            String targetClass,
            ClassNode targetClassNode,
            String mixinClassName,
            IMixinInfo mixinInfo) {
    }

    /**
     * Synchronized so the check, any PumpGuardStatus.disable call and the CompatMixinState record
     * each happen at most once, even when several threads ask.
     */
    private static synchronized PumpContract.Verdict currentVerdict() {
        if (verdict == null) {
            verdict = checkImmersiveEngineering();
            CompatMixinState.record(MODULE_ID, verdict.ok());
        }
        return verdict;
    }

    private static PumpContract.Verdict checkImmersiveEngineering() {
        ClassNode pump;
        ClassNode utils;
        // A failed lookup of either class counts as Immersive Engineering not being installed.
        // That path leaves PumpGuardStatus untouched and never runs a partial contract check.
        try {
            pump = MixinService.getService()
                    .getBytecodeProvider()
                    .getClassNode(PUMP_CLASS);
            utils = MixinService.getService()
                    .getBytecodeProvider()
                    .getClassNode(UTILS_CLASS);
        } catch (Exception exception) {
            LOGGER.info("[{}] Immersive Engineering not found, hooks disabled", MODULE_ID);
            return PumpContract.Verdict.notInstalled();
        }

        PumpContract.Verdict result = PumpContract.verify(pump, utils);
        // Only a broken contract disables the shared guard; an absent mod does not.
        if (!result.ok()) {
            // The hook is unsafe here. Take the whole intake down so the pump behaves
            // exactly like plain Immersive Engineering.
            PumpGuardStatus.disable(result.describe());
            LOGGER.warn(
                    "[{}] the Fluid Pump no longer works the way FluidCompact expects, so ALL Immersive Engineering hooks"
                            + " are switched off and the pump behaves like in plain Immersive Engineering. Update FluidCompact"
                            + ". Reason: {}",
                    MODULE_ID,
                    result.describe());
        }
        return result;
    }
}
