/*
 * Builds the core NeoForge config spec in three sections. The general section holds the master
 * switch and the fluid-removal backend, fluids decides which fluids count as finite, and pumps
 * sets the drain ratio and the spacing between intakes. The static initializer defines each value
 * on one shared builder, balancing every push with a pop, and builds SPEC last.
 */
package me.bravivia.fluidcompact.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configuration that decides whether pumps consume fluid from the world or
 * manufacture it.
 */
public final class FluidCompactConfig {
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.BooleanValue ENABLE_FINITE_FLUIDS;
    public static final ModConfigSpec.EnumValue<BackendPreference> BACKEND_PREFERENCE;
    public static final ModConfigSpec.BooleanValue FINITE_WATER;
    public static final ModConfigSpec.BooleanValue FINITE_LAVA;
    public static final ModConfigSpec.BooleanValue FINITE_TAGGED_FLUIDS;
    public static final ModConfigSpec.IntValue DRAIN_PERCENT;
    public static final ModConfigSpec.IntValue MIN_TICKS_BETWEEN_INTAKES;

    /**
     * Declared with an initializer above the static block, so it already exists when the block
     * first uses it.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    static {
        BUILDER.push("general");
        ENABLE_FINITE_FLUIDS = BUILDER
                .comment("Master switch. When false every machine behaves exactly as without FluidCompact.")
                .define("enableFiniteFluids", true);
        BACKEND_PREFERENCE = BUILDER
                .comment("Which system removes fluid from the world. AUTO prefers Flowing Fluids when it is installed.")
                .defineEnum("backendPreference", BackendPreference.AUTO);
        BUILDER.pop();

        BUILDER.push("fluids");
        FINITE_WATER = BUILDER.comment("Pumps drain water from the world instead of creating it.").define("finiteWater", true);
        FINITE_LAVA = BUILDER.comment("Pumps drain lava from the world instead of creating it.").define("finiteLava", true);
        FINITE_TAGGED_FLUIDS = BUILDER.comment("Also treat every fluid in the tag fluidcompact:managed_fluids as finite.").define("finiteTaggedFluids", true);
        BUILDER.pop();

        BUILDER.push("pumps");
        // Range 1 to 1000. At 50, pumping 1000 mB costs the world 500 mB; at 200, it costs 2000
        // mB.
        DRAIN_PERCENT = BUILDER
                .comment(
                        "How much of the world's fluid is consumed per unit pumped. 100 = one for one,",
                        "50 = pumps are twice as efficient, 200 = pumps waste half of what they drain."
                )
                .defineInRange("drainPercent", 100, 1, 1000);
        // Range 0 to 72000 ticks; the upper bound is one hour at 20 ticks per second.
        MIN_TICKS_BETWEEN_INTAKES = BUILDER
                .comment(
                        "Minimum ticks between two drains of the same pump. 0 = no extra limit.",
                        "Modern Industrialization pumps already work in 100 tick cycles; raise this to slow them down."
                )
                .defineInRange("minTicksBetweenIntakes", 0, 0, 72000);
        BUILDER.pop();

        SPEC = BUILDER.build();
    }

    private FluidCompactConfig() {
    }
}
