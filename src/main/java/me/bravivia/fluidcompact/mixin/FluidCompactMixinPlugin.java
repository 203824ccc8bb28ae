package me.bravivia.fluidcompact.mixin;

import java.util.List;
import java.util.Set;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Chooses which optional Mixins are applied.
 *
 * The pump hook is self-checking: it looks for the {@code tick()} layout this mod was
 * written against and disables itself if Modern Industrialization is missing or its
 * pump no longer matches, so the pump then runs unconstrained.
 */
public final class FluidCompactMixinPlugin implements IMixinConfigPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger("FluidCompact/Mixin");
    private static final String PUMP_CLASS =
            "aztech.modern_industrialization.machines.blockentities.AbstractWaterPumpBlockEntity";
    /**
     * Written in slash form because MethodInsnNode.owner holds internal names. PUMP_CLASS uses the
     * dotted form that Mixin passes as targetClassName.
     */
    private static final String TANK_INTERNAL_NAME =
            "aztech/modern_industrialization/inventory/ConfigurableFluidStack";

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null leaves the refmap choice to the Mixin config.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Only mixins targeting the pump class are conditional; every other mixin always applies.
        if (!PUMP_CLASS.equals(targetClassName)) {
            return true;
        }
        return isPumpHookCompatible();
    }

    /**
     * Leaves the pump untouched unless MI's water-pump block-entity class is present
     * AND its {@code tick()} still contains the {@code ConfigurableFluidStack.increment}
     * call this mod was written to clamp.
     */
    private boolean isPumpHookCompatible() {
        ClassNode pumpClass;
        try {
            // Reads the pump class's bytecode through Mixin. Any exception here is taken to mean
            // MI is absent.
            pumpClass = MixinService.getService().getBytecodeProvider().getClassNode(PUMP_CLASS);
        } catch (Exception notFound) {
            LOGGER.info("Modern Industrialization not found, pump hook disabled");
            return false;
        }

        if (tickCallsTankIncrement(pumpClass)) {
            return true;
        }

        LOGGER.warn("Modern Industrialization pump layout changed, pump hook disabled. Update FluidCompact.");
        return false;
    }

    /** Whether the no-argument {@code tick()} calls {@code ConfigurableFluidStack.increment}. */
    private boolean tickCallsTankIncrement(ClassNode pumpClass) {
        for (MethodNode method : pumpClass.methods) {
            // This must stay in step with the @ModifyArg in AbstractWaterPumpBlockEntityMixin,
            // which targets tick and ConfigurableFluidStack.increment(J)V.
            if ("tick".equals(method.name)
                    && "()V".equals(method.desc)
                    && containsTankIncrement(method)) {
                return true;
            }
        }
        return false;
    }

    private boolean containsTankIncrement(MethodNode method) {
        for (AbstractInsnNode instruction : method.instructions) {
            if (instruction instanceof MethodInsnNode call
                    && "increment".equals(call.name)
                    && TANK_INTERNAL_NAME.equals(call.owner)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null adds no mixins beyond those in the config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
