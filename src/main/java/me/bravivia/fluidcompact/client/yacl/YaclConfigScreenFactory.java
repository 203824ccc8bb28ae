/*
 * Builds the in-game settings screen with YetAnotherConfigLib, on demand, from the two
 * ModConfigSpec holders FluidCompactConfig and FluidCompactCompatConfig. create assembles three
 * tabs from group builders, and every option comes from one of four small factories that bind a
 * YACL option straight to a spec value's default, getter and setter. Per-mod groups are still
 * shown when their mod is absent, but greyed out, based on the mod list as it is when the screen
 * is built. When the user applies changes, YACL writes the values through those setters and then
 * calls saveAll, which writes both specs to disk.
 */
package me.bravivia.fluidcompact.client.yacl;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.ListOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.api.compat.CompatModuleRegistry;
import me.bravivia.fluidcompact.api.compat.CompatStatus;
import me.bravivia.fluidcompact.config.BackendPreference;
import me.bravivia.fluidcompact.config.FluidCompactCompatConfig;
import me.bravivia.fluidcompact.config.FluidCompactConfig;
import me.bravivia.fluidcompact.config.ShortfallBehavior;
import me.bravivia.fluidcompact.config.WaterlogFlowOverride;
import me.bravivia.fluidcompact.logging.FluidCompactLog;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Builds the optional YetAnotherConfigLib screen. YACL saves each option back into ModConfigSpec;
 * options tied to another mod are only available when that mod is loaded.
 */
public final class YaclConfigScreenFactory {
    /**
     * Every option's name key is this prefix plus its short key, and its description key adds
     * ".desc", so "logDebug" resolves to "fluidcompact.option.logDebug" and
     * "fluidcompact.option.logDebug.desc" in the language file.
     */
    private static final String KEY_PREFIX = "fluidcompact.option.";

    /**
     * Only static helpers live here, so the class cannot be instantiated.
     */
    private YaclConfigScreenFactory() {}

    /**
     * Everything is rebuilt on each call, so option values, mod presence and compat statuses are
     * read fresh each time the screen opens. They are not refreshed while it stays open. The
     * parent is handed to generateScreen so the screen has a screen to return to, and the three
     * categories appear as tabs in the order added.
     */
    public static Screen create(Screen parent) {
        return YetAnotherConfigLib.createBuilder()
                .title(Component.translatable("fluidcompact.configuration.title"))
                .category(buildCoreCategory())
                .category(buildModCompactListCategory())
                .category(buildLoggingCategory())
                .save(YaclConfigScreenFactory::saveAll)
                .build()
                .generateScreen(parent);
    }

    /**
     * Every option here passes true for availability, so the core settings stay editable whatever
     * mods are installed. The grey notice label comes first in the group, ahead of the toggles.
     */
    private static ConfigCategory buildCoreCategory() {
        OptionGroup general = OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.core"))
                .option(LabelOption.create(Component.translatable("fluidcompact.notice.unofficial")
                        .withStyle(ChatFormatting.GRAY)))
                .option(toggle("enableFiniteFluids", FluidCompactConfig.ENABLE_FINITE_FLUIDS, true))
                .option(choice("backendPreference", FluidCompactConfig.BACKEND_PREFERENCE, BackendPreference.class, true))
                .option(toggle("finiteWater", FluidCompactConfig.FINITE_WATER, true))
                .option(toggle("finiteLava", FluidCompactConfig.FINITE_LAVA, true))
                .option(toggle("finiteTaggedFluids", FluidCompactConfig.FINITE_TAGGED_FLUIDS, true))
                .build();

        return ConfigCategory.createBuilder()
                .name(Component.translatable("fluidcompact.tab.core"))
                .group(general)
                .build();
    }

    /**
     * Groups appear in the order added: the read-only status overview, then the master switch,
     * then one group per integration. Each per-mod builder works out its own availability from the
     * mod list.
     */
    private static ConfigCategory buildModCompactListCategory() {
        ConfigCategory.Builder category = ConfigCategory.createBuilder()
                .name(Component.translatable("fluidcompact.tab.mod_compact_list"))
                .tooltip(Component.translatable("fluidcompact.tab.mod_compact_list.tooltip"))
                .group(buildOverviewGroup())
                .group(buildMasterGroup())
                .group(buildModernIndustrializationGroup())
                .group(buildMekanismGroup())
                .group(buildMekanismElementsGroup())
                .group(buildAlexsCavesGroup())
                .group(buildImmersiveEngineeringGroup())
                .group(buildPneumaticCraftGroup())
                .group(buildCreateGroup())
                .group(buildAutoBalancedGroup())
                .group(buildFluidloggedGroup())
                .group(buildFlowingFluidsPipesGroup());

        // These lists are the pipe list of both the fluidlogged and the Flowing Fluids pipes groups,
        // so they grey out only when both mods are absent.
        boolean pipeListUsed = isLoaded("fluidlogged") || isLoaded("flowing_fluids");
        // The two string lists are added after all the per-mod groups, each as its own collapsible
        // list entry, and share the single pipeListUsed flag.
        category.group(textList("fluidloggedBlockClasses", FluidCompactCompatConfig.FLUIDLOGGED_BLOCK_CLASSES,
                pipeListUsed));
        category.group(textList("fluidloggedExtraBlocks", FluidCompactCompatConfig.FLUIDLOGGED_EXTRA_BLOCKS,
                pipeListUsed));
        return category.build();
    }

    /**
     * The four logging options are always available. The throttle slider runs from 0 to 600000 in
     * steps of 100, so a value such as 1234 cannot be picked on it.
     */
    private static ConfigCategory buildLoggingCategory() {
        OptionGroup.Builder group = OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.logging"))
                .option(toggle("logFileEnabled", FluidCompactCompatConfig.LOG_FILE_ENABLED, true))
                .option(toggle("logDebug", FluidCompactCompatConfig.LOG_DEBUG_MODE, true))
                .option(toggle("logVerbose", FluidCompactCompatConfig.LOG_VERBOSE, true))
                .option(slider("logThrottle", FluidCompactCompatConfig.LOG_VERBOSE_THROTTLE_MS, 0, 600000, 100, true));
        // The path label is added only when the logger reports a file path at build time. If none
        // exists yet, the label first appears the next time the screen is built.
        if (FluidCompactLog.logFilePath() != null) {
            group.option(LabelOption.create(Component.literal(FluidCompactLog.logFilePath().toString())
                    .withStyle(ChatFormatting.GRAY)));
        }
        return ConfigCategory.createBuilder()
                .name(Component.translatable("fluidcompact.tab.logging"))
                .group(group.build())
                .build();
    }

    /**
     * One coloured label is added per module, in the order the registry snapshot returns them.
     * With no registered modules the group holds only its name and description. The labels show
     * status at build time only.
     */
    private static OptionGroup buildOverviewGroup() {
        OptionGroup.Builder group = OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.overview"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.overview.desc")));
        for (CompatModule module : CompatModuleRegistry.snapshot()) {
            group.option(LabelOption.create(statusLine(module)));
        }
        return group.build();
    }

    /**
     * The global compat switch is always available, even if none of the integrated mods is loaded.
     */
    private static OptionGroup buildMasterGroup() {
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.general"))
                .option(toggle("compatEnabled", FluidCompactCompatConfig.COMPAT_ENABLED, true))
                .build();
    }

    /**
     * The first two sliders are bound to FluidCompactConfig rather than the compat config, which
     * is one reason saveAll must write both specs. Drain percent runs 1 to 1000 in steps of 5, and
     * the intake gap runs 0 to 72000 in steps of 20.
     */
    private static OptionGroup buildModernIndustrializationGroup() {
        boolean installed = isLoaded("modern_industrialization");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.mi"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.mi.desc")))
                .option(slider("miDrainPercent", FluidCompactConfig.DRAIN_PERCENT, 1, 1000, 5, installed))
                .option(slider("miMinTicks", FluidCompactConfig.MIN_TICKS_BETWEEN_INTAKES, 0, 72000, 20, installed))
                .option(toggle("miDrainThinWater", FluidCompactCompatConfig.MI_PUMP_DRAIN_THIN_WATER, installed))
                .build();
    }

    /**
     * All four toggles share one installed flag, so without the mekanism mod the whole group is
     * greyed out together.
     */
    private static OptionGroup buildMekanismGroup() {
        boolean installed = isLoaded("mekanism");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.mekanism"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.mekanism.desc")))
                .option(toggle("electricPumpEnabled", FluidCompactCompatConfig.ELECTRIC_PUMP_ENABLED, installed))
                .option(toggle("electricPumpWater", FluidCompactCompatConfig.ELECTRIC_PUMP_WATER, installed))
                .option(toggle("electricPumpLava", FluidCompactCompatConfig.ELECTRIC_PUMP_LAVA, installed))
                .option(toggle("electricPumpTagged", FluidCompactCompatConfig.ELECTRIC_PUMP_TAGGED_FLUIDS, installed))
                .build();
    }

    /**
     * Besides the toggle and two sliders, the shortfall option cycles through the constants of
     * ShortfallBehavior via choice.
     */
    private static OptionGroup buildMekanismElementsGroup() {
        boolean installed = isLoaded("mekanismelements");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.mekanism_elements"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.mekanism_elements.desc")))
                .option(toggle("seawaterEnabled", FluidCompactCompatConfig.SEAWATER_PUMP_ENABLED, installed))
                .option(slider("seawaterDrainPercent", FluidCompactCompatConfig.SEAWATER_DRAIN_PERCENT,
                        1, 1000, 5, installed))
                .option(slider("seawaterMinTicks", FluidCompactCompatConfig.SEAWATER_MIN_TICKS_BETWEEN_INTAKES,
                        0, 72000, 20, installed))
                .option(choice("seawaterShortfall", FluidCompactCompatConfig.SEAWATER_SHORTFALL,
                        ShortfallBehavior.class, installed))
                .build();
    }

    /**
     * Availability depends only on immersiveengineering being loaded, and all three options are
     * plain toggles.
     */
    private static OptionGroup buildImmersiveEngineeringGroup() {
        boolean installed = isLoaded("immersiveengineering");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.immersiveengineering"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.immersiveengineering.desc")))
                .option(toggle("iePumpFinite", FluidCompactCompatConfig.IE_PUMP_FINITE, installed))
                .option(toggle("iePumpNoCobble", FluidCompactCompatConfig.IE_PUMP_NO_COBBLE, installed))
                .option(toggle("iePumpDrainThin", FluidCompactCompatConfig.IE_PUMP_DRAIN_THIN, installed))
                .build();
    }

    /**
     * The slider bounds differ per option. Levels per cycle run 8 to 8192 in steps of 8, the
     * interval 5 to 200 in steps of 5, and the fill spread 1 to 16 in steps of 1.
     */
    private static OptionGroup buildAlexsCavesGroup() {
        boolean installed = isLoaded("alexscaves");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.alexscaves"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.alexscaves.desc")))
                .option(toggle("alexsDrainEnabled", FluidCompactCompatConfig.ALEXS_DRAIN_ENABLED, installed))
                .option(slider("alexsDrainMaxLevels", FluidCompactCompatConfig.ALEXS_DRAIN_MAX_LEVELS_PER_CYCLE,
                        8, 8192, 8, installed))
                .option(slider("alexsDrainInterval", FluidCompactCompatConfig.ALEXS_DRAIN_INTERVAL_TICKS,
                        5, 200, 5, installed))
                .option(slider("alexsDrainSpread", FluidCompactCompatConfig.ALEXS_DRAIN_FILL_SPREAD,
                        1, 16, 1, installed))
                .option(toggle("alexsDrainEffects", FluidCompactCompatConfig.ALEXS_DRAIN_WORLD_EFFECTS, installed))
                .build();
    }

    /**
     * The empty-retry slider starts at 1, not 0, so the lowest retry delay the screen offers is
     * one tick.
     */
    private static OptionGroup buildPneumaticCraftGroup() {
        boolean installed = isLoaded("pneumaticcraft");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.pneumaticcraft"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.pneumaticcraft.desc")))
                .option(toggle("pncPickupEnabled", FluidCompactCompatConfig.PNC_PICKUP_ENABLED, installed))
                .option(toggle("pncLeftoverWater", FluidCompactCompatConfig.PNC_LEFTOVER_WATER, installed))
                .option(toggle("pncLeftoverWithoutUpgrade", FluidCompactCompatConfig.PNC_LEFTOVER_WITHOUT_UPGRADE,
                        installed))
                .option(toggle("pncNeedsOutput", FluidCompactCompatConfig.PNC_LEFTOVER_NEEDS_OUTPUT, installed))
                .option(slider("pncEmptyRetry", FluidCompactCompatConfig.PNC_EMPTY_RETRY_TICKS, 1, 1200, 1, installed))
                .option(toggle("pncGuiButton", FluidCompactCompatConfig.PNC_GUI_BUTTON, installed))
                .build();
    }

    /**
     * Both toggles are greyed out unless the create mod is loaded.
     */
    private static OptionGroup buildCreateGroup() {
        boolean installed = isLoaded("create");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.create"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.create.desc")))
                .option(toggle("createEnabled", FluidCompactCompatConfig.CREATE_ENABLED, installed))
                .option(toggle("createExclude", FluidCompactCompatConfig.CREATE_EXCLUDE_BLOCKS, installed))
                .build();
    }

    /**
     * Unlike the other integration groups, nothing here checks the mod list, so all four options
     * are always editable. This includes the toggle that follows Flowing Fluids. The target slider
     * spans 10 to 100 and the maximum slowdown 1 to 32.
     */
    private static OptionGroup buildAutoBalancedGroup() {
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.auto_balanced"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.auto_balanced.desc")))
                .option(toggle("autoBalancedEnabled", FluidCompactCompatConfig.AUTO_BALANCED_ENABLED, true))
                .option(toggle("autoBalancedFollowFf", FluidCompactCompatConfig.AUTO_BALANCED_FOLLOW_FLOWING_FLUIDS,
                        true))
                .option(slider("autoBalancedTarget", FluidCompactCompatConfig.AUTO_BALANCED_TARGET_MSPT,
                        10, 100, 1, true))
                .option(slider("autoBalancedMaxSlowdown", FluidCompactCompatConfig.AUTO_BALANCED_MAX_SLOWDOWN,
                        1, 32, 1, true))
                .build();
    }

    /**
     * Availability here only follows the fluidlogged mod, whereas the shared pipe lists added
     * after it also stay enabled for flowing_fluids.
     */
    private static OptionGroup buildFluidloggedGroup() {
        boolean installed = isLoaded("fluidlogged");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.fluidlogged"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.fluidlogged.desc")))
                .option(toggle("fluidloggedEnabled", FluidCompactCompatConfig.FLUIDLOGGED_ENABLED, installed))
                .option(toggle("fluidloggedRisk", FluidCompactCompatConfig.FLUIDLOGGED_ACCEPT_DUPLICATION_RISK, installed))
                .option(toggle("fluidloggedFluidloggable", FluidCompactCompatConfig.FLUIDLOGGED_FLUIDLOGGABLE, installed))
                .option(toggle("fluidloggedPermeable", FluidCompactCompatConfig.FLUIDLOGGED_PERMEABLE, installed))
                .option(toggle("fluidloggedShapeIndependent",
                        FluidCompactCompatConfig.FLUIDLOGGED_SHAPE_INDEPENDENT, installed))
                .build();
    }

    /**
     * The waterlog mode is an enum choice over WaterlogFlowOverride. The cleanup sliders span 5 to
     * 1200 ticks in steps of 5 and 1 to 16 chunks.
     */
    private static OptionGroup buildFlowingFluidsPipesGroup() {
        boolean installed = isLoaded("flowing_fluids");
        return OptionGroup.createBuilder()
                .name(Component.translatable("fluidcompact.group.flowing_fluids_pipes"))
                .description(OptionDescription.of(Component.translatable("fluidcompact.group.flowing_fluids_pipes.desc")))
                .option(toggle("ffPipesEnabled", FluidCompactCompatConfig.FF_PIPES_ENABLED, installed))
                .option(toggle("ffPipesNonDisplacers", FluidCompactCompatConfig.FF_PIPES_NON_DISPLACERS, installed))
                .option(choice("ffPipesWaterlogMode", FluidCompactCompatConfig.FF_PIPES_WATERLOG_MODE,
                        WaterlogFlowOverride.class, installed))
                .option(toggle("ffPipesAllowExperimental",
                        FluidCompactCompatConfig.FF_PIPES_ALLOW_EXPERIMENTAL_MODES, installed))
                .option(toggle("ffPipesCleanOrphan", FluidCompactCompatConfig.FF_PIPES_CLEAN_ORPHAN_WATER, installed))
                .option(slider("ffPipesCleanupInterval", FluidCompactCompatConfig.FF_PIPES_CLEANUP_INTERVAL_TICKS,
                        5, 1200, 5, installed))
                .option(slider("ffPipesCleanupRadius", FluidCompactCompatConfig.FF_PIPES_CLEANUP_CHUNK_RADIUS,
                        1, 16, 1, installed))
                .build();
    }

    /**
     * The binding uses the spec's default for YACL's reset action, reads the live value with get,
     * and writes back with set when changes are applied. Passing false for available greys the box
     * out but keeps it bound.
     */
    private static Option<Boolean> toggle(String key, ModConfigSpec.BooleanValue value, boolean available) {
        return Option.<Boolean>createBuilder()
                .name(Component.translatable(KEY_PREFIX + key))
                .description(OptionDescription.of(Component.translatable(KEY_PREFIX + key + ".desc")))
                .binding(value.getDefault(), value::get, value::set)
                .controller(TickBoxControllerBuilder::create)
                .available(available)
                .build();
    }

    /**
     * The min, max and step are captured by the controller lambda, so each slider keeps its own
     * bounds. These limit only what the slider can pick and are separate from the spec value
     * itself.
     */
    private static Option<Integer> slider(String key, ModConfigSpec.IntValue value, int min, int max, int step,
            boolean available) {
        return Option.<Integer>createBuilder()
                .name(Component.translatable(KEY_PREFIX + key))
                .description(OptionDescription.of(Component.translatable(KEY_PREFIX + key + ".desc")))
                .binding(value.getDefault(), value::get, value::set)
                .controller(option -> IntegerSliderControllerBuilder.create(option).range(min, max).step(step))
                .available(available)
                .build();
    }

    /**
     * The enum class is passed to the controller so it knows which constants to cycle through. The
     * default, getter and setter work as in toggle.
     */
    private static <E extends Enum<E>> Option<E> choice(String key, ModConfigSpec.EnumValue<E> value, Class<E> type,
            boolean available) {
        return Option.<E>createBuilder()
                .name(Component.translatable(KEY_PREFIX + key))
                .description(OptionDescription.of(Component.translatable(KEY_PREFIX + key + ".desc")))
                .binding(value.getDefault(), value::get, value::set)
                .controller(option -> EnumControllerBuilder.create(option).enumClass(type))
                .available(available)
                .build();
    }

    /**
     * The config value is typed List<? extends String>, so each direction of the binding copies
     * into a new ArrayList<String>. YACL thus edits its own list, never the one held by the spec,
     * and the setter stores a fresh copy rather than the screen's working list. New entries start
     * as an empty string.
     */
    private static ListOption<String> textList(String key, ModConfigSpec.ConfigValue<List<? extends String>> value,
            boolean available) {
        return ListOption.<String>createBuilder()
                .name(Component.translatable(KEY_PREFIX + key))
                .description(OptionDescription.of(Component.translatable(KEY_PREFIX + key + ".desc")))
                .binding(new ArrayList<>(value.getDefault()),
                        () -> new ArrayList<>(value.get()),
                        edited -> value.set(new ArrayList<>(edited)))
                .controller(StringControllerBuilder::create)
                .initial("")
                .available(available)
                .build();
    }

    /**
     * Builds one overview line from the module's display name and its current status. For example,
     * a module shown as "Create" with status ACTIVE gives "Create: " followed by the text for key
     * "fluidcompact.status.active" in green. The switch covers the five statuses with no default,
     * so adding a CompatStatus constant will not compile until a colour is chosen here.
     * Locale.ROOT keeps the lower-cased key the same whatever the user's language setting.
     */
    private static Component statusLine(CompatModule module) {
        CompatStatus status = CompatModuleRegistry.statusOf(module.id());
        ChatFormatting color = switch (status) {
            case ACTIVE -> ChatFormatting.GREEN;
            case FAILED -> ChatFormatting.RED;
            case DISABLED, PENDING -> ChatFormatting.YELLOW;
            case MISSING_MOD -> ChatFormatting.GRAY;
        };
        Component label = Component.translatable("fluidcompact.status." + status.name().toLowerCase(Locale.ROOT));
        return Component.literal(module.displayName() + ": ").append(label.copy().withStyle(color));
    }

    /**
     * Checks the mod list each time it is called. The result is not cached, so each group sees the
     * state at screen build time.
     */
    private static boolean isLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * The core spec is written before the compat spec. A RuntimeException from either is logged
     * instead of being thrown out of the screen's save action. If the first save throws, the
     * second spec is not written and the success message is not logged.
     */
    private static void saveAll() {
        try {
            FluidCompactConfig.SPEC.save();
            FluidCompactCompatConfig.SPEC.save();
            FluidCompactLog.info("Config saved from the YACL screen");
        } catch (RuntimeException exception) {
            FluidCompactLog.error("Could not save the FluidCompact config", exception);
        }
    }
}
