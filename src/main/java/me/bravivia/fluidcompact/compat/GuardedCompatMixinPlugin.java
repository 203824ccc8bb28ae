package me.bravivia.fluidcompact.compat;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

/**
 * Mixin config plugin for default-deny compat mixins.
 *
 * <p>It applies a module's mixins only when the target class exists and matches the shape
 * FluidCompact was validated against, and records the outcome in {@link CompatMixinState}.
 */
public abstract class GuardedCompatMixinPlugin implements IMixinConfigPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger("FluidCompact/Mixin");

    private final String moduleId;
    private final String targetClassName;
    private final Predicate<ClassNode> shapeCheck;

    protected GuardedCompatMixinPlugin(String moduleId, String targetClassName, Predicate<ClassNode> shapeCheck) {
        this.moduleId = moduleId;
        this.targetClassName = targetClassName;
        this.shapeCheck = shapeCheck;
    }

    /**
     * True when {@code classNode} declares a method with the exact name and descriptor,
     * ignoring access flags. Use it to anchor the shape check on the injection point.
     */
    protected static boolean declaresMethod(ClassNode classNode, String name, String descriptor) {
        // Only methods declared on this class are examined; inherited methods do not count.
        for (MethodNode method : classNode.methods) {
            if (name.equals(method.name) && descriptor.equals(method.desc)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldApplyMixin(String targetClass, String mixinClassName) {
        // Mixins aimed at any other class pass through ungated and leave no record; only the
        // configured target is checked.
        if (!targetClassName.equals(targetClass)) {
            return true;
        }
        // The outcome is recorded on every call for the target, so a later call overwrites an
        // earlier result.
        boolean compatible = isTargetCompatible();
        CompatMixinState.record(moduleId, compatible);
        return compatible;
    }

    private boolean isTargetCompatible() {
        ClassNode target;
        try {
            // Any failure to load the target's bytes is treated as the target mod being absent,
            // and the hook is denied.
            target = MixinService.getService().getBytecodeProvider().getClassNode(targetClassName);
        } catch (Exception exception) {
            LOGGER.info("[{}] target mod not found, hook disabled", moduleId);
            return false;
        }
        // The subclass predicate decides compatibility; a false result skips the mixin instead of
        // letting it fail against a changed class.
        if (shapeCheck.test(target)) {
            return true;
        }
        LOGGER.warn("[{}] {} changed shape, hook disabled. Update FluidCompact.", moduleId, targetClassName);
        return false;
    }

    @Override
    public void onLoad(String mixinPackage) {
    }

    @Override
    public String getRefMapperConfig() {
        // Null tells Mixin to use the config's default refmap.
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        // Null means no mixins beyond those listed in the mixin config.
        return null;
    }

    @Override
    public void preApply(String targetClass, ClassNode targetClassNode, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClass, ClassNode targetClassNode, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
