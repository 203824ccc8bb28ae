/*
 * Turns the pump payload into tooltip lines. Once the finite key is present, it always adds a
 * finite or infinite status line. For finite pumps it then shows the total drained in buckets,
 * plus a red line for starved intakes when that count is above zero. It reads only the keys
 * PumpServerDataProvider writes, using the shared PumpJadeKeys names.
 */
package me.bravivia.fluidcompact.integration.jade;

import java.util.Locale;

import me.bravivia.fluidcompact.api.FluidCompactApi;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Renders the pump status lines inside Jade's block overlay. Client-side: it reads only the
 * synced server-data keys.
 */
enum PumpComponentProvider implements IBlockComponentProvider {

    INSTANCE;

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        var serverData = accessor.getServerData();
        // Absent key: not a tracked pump, nothing to show.
        if (!serverData.contains(PumpJadeKeys.FINITE)) {
            return;
        }

        boolean finite = serverData.getBoolean(PumpJadeKeys.FINITE);
        tooltip.add(Component.translatable(finite ? "jade.fluidcompact.pump.finite"
                        : "jade.fluidcompact.pump.infinite")
                .withStyle(finite ? ChatFormatting.AQUA : ChatFormatting.GRAY));

        // Infinite pumps, and pumps with no statistics attachment, stop after the status line. The
        // server writes both counters together, so checking one key also covers the starved read
        // below.
        if (!finite || !serverData.contains(PumpJadeKeys.TOTAL_DRAINED_LEVELS)) {
            return;
        }
        tooltip.add(Component.translatable("jade.fluidcompact.pump.drained",
                formatBuckets(serverData.getLong(PumpJadeKeys.TOTAL_DRAINED_LEVELS))));

        // A missing key reads as 0, and a count of zero adds no line.
        long starved = serverData.getLong(PumpJadeKeys.STARVED_INTAKES);
        if (starved > 0) {
            tooltip.add(Component.translatable("jade.fluidcompact.pump.starved", starved)
                    .withStyle(ChatFormatting.RED));
        }
    }

    /** Levels are eighths of a bucket; shown as buckets with two decimals. */
    private static String formatBuckets(long levels) {
        // With 8 levels per bucket, 20 levels shows as "2.50". Locale.ROOT keeps the decimal
        // separator a dot in every client locale.
        return String.format(Locale.ROOT, "%.2f", (double) levels / FluidCompactApi.LEVELS_PER_BUCKET);
    }

    @Override
    public ResourceLocation getUid() {
        // Shares PROVIDER_ID with PumpServerDataProvider.
        return PumpJadeKeys.PROVIDER_ID;
    }
}
