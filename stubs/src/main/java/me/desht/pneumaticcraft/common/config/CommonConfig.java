// Stand-in for PneumaticCraft's common config: its dontUpdateInfiniteWaterSources option (pneumaticcraft-common.toml).
package me.desht.pneumaticcraft.common.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Defines only one option; PneumaticCraft's common config holds many more.
 */
public final class CommonConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder().push("advanced");
    public static final ModConfigSpec.BooleanValue dontUpdateInfiniteWaterSources = BUILDER
            .comment("Picking up water from an infinite source (two or more water sources beside it) leaves the source in place.")
            .define("dont_update_infinite_water_sources", true);
    public static final ModConfigSpec SPEC = BUILDER.pop().build();

    private CommonConfig() {
    }
}
