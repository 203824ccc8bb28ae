package me.bravivia.fluidcompact.config;

/**
 * How Flowing Fluids treats waterlogged blocks (the pipes). Values other than
 * {@link #IGNORE} and {@link #KEEP_FLOWING_FLUIDS_SETTING} are experimental.
 * They are kept only for testing after
 * {@code allowExperimentalWaterlogModes} is enabled.
 *
 * <p>The override is global: it also affects slabs, stairs, etc. FluidCompact
 * applies it in memory when a world starts and never writes Flowing Fluids'
 * own config file.</p>
 */
public enum WaterlogFlowOverride {
    /// Do not change the value.
    KEEP_FLOWING_FLUIDS_SETTING,
    /**
     * Constant names are stored in the file, so renaming one invalidates saved values. The default
     * and safe choice is IGNORE, not the first constant.
     */
    ONLY_IN,
    ONLY_OUT,
    IN_FROM_TOP_ELSE_OUT,
    OUT_DOWN_ELSE_IN,
    IGNORE
}
