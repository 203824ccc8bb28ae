/*
 * Launches a client with YACL, Mekanism and Flowing Fluids, builds the config screen once and
 * shares it across the tests. Helpers find groups and options by the translated text of their
 * keys, so each lookup also depends on the lang file. The tests set options and save, then read
 * both TOML files back. They check which groups are available for present and absent mods, compare
 * the overview labels with the registry's modules and statuses, and look for any text left as an
 * untranslated key.
 */
package me.bravivia.fluidcompact.client;

import static org.junit.jupiter.api.Assertions.*;

import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.ListOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.gui.YACLScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import me.bravivia.fluidcompact.api.compat.CompatModule;
import me.bravivia.fluidcompact.api.compat.CompatModuleRegistry;
import me.bravivia.fluidcompact.api.compat.CompatStatus;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J15 with YACL: the mod's config screen factory gives YACL's screen, bound to both config files. */
class YaclConfigScreenTest {
    @TempDir
    static Path gameDir;
    static StandInLoader.Game game;
    static YACLScreen screen;

    @BeforeAll
    static void start() {
        game = StandInLoader.launch(gameDir, Dist.CLIENT, List.of("yet_another_config_lib_v3", "mekanism", "flowing_fluids"));
        IConfigScreenFactory factory = game.modContainer().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // The cast throws if the factory returns anything other than YACL's screen.
        screen = (YACLScreen) factory.createScreen(game.modContainer(), null);
    }

    static Stream<OptionGroup> groups() {
        // A fresh stream is built on every call, so the helpers can search the groups repeatedly.
        return screen.config.categories().stream().flatMap(category -> category.groups().stream());
    }

    @SuppressWarnings("unchecked")
    static <T> Option<T> option(String key) {
        // Matching is by displayed name, the translation of fluidcompact.option.<key>. The first
        // match wins, and no match throws.
        String name = Component.translatable("fluidcompact.option." + key).getString();
        // The cast is unchecked, so the caller's T must fit the option's real value type or a
        // later requestSet fails.
        return (Option<T>) groups().flatMap(group -> group.options().stream())
                .filter(option -> option.name().getString().equals(name)).findFirst().orElseThrow();
    }

    static OptionGroup group(String key) {
        String name = Component.translatable("fluidcompact.group." + key).getString();
        return groups().filter(group -> group.name().getString().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void changedOptionsAreSavedToBothConfigFiles() throws Exception {
        option("finiteWater").requestSet(false);
        option("autoBalancedMaxSlowdown").requestSet(3);
        // The extra-blocks list is a ListOption, which is itself a group. It is therefore found
        // among groups by its option-key name, not among options.
        ListOption<String> extra = (ListOption<String>) groups().filter(ListOption.class::isInstance)
                .filter(group -> group.name().getString().equals(Component.translatable("fluidcompact.option.fluidloggedExtraBlocks").getString()))
                .findFirst().orElseThrow();
        extra.value().requestSet(List.of("minecraft:stone"));
        // Nothing reaches the files until finishOrSave runs, so both files are read only after it.
        screen.finishOrSave();

        String common = Files.readString(gameDir.resolve("config/fluidcompact-common.toml"));
        String compat = Files.readString(gameDir.resolve("config/fluidcompact-compat.toml"));
        assertTrue(common.contains("finiteWater = false"), common);
        // The value set through autoBalancedMaxSlowdown is written under the key maxSlowdown in
        // the compat file.
        assertTrue(compat.contains("maxSlowdown = 3"), compat);
        assertTrue(compat.contains("extraBlocks = [\"minecraft:stone\"]"), compat);
    }

    @Test
    void optionsOfAbsentModsAreUnavailable() {
        assertTrue(group("mekanism").options().stream().allMatch(Option::available));
        // None of these four groups has its mod in this launch, so not one of their options may be
        // available.
        for (String absent : List.of("mi", "alexscaves", "pneumaticcraft", "fluidlogged")) {
            assertTrue(group(absent).options().stream().noneMatch(Option::available), absent);
        }
        assertTrue(group("auto_balanced").options().stream().allMatch(Option::available));
        // Flowing Fluids' pipes use the pipe lists without Fluidlogged.
        assertTrue(group("flowing_fluids_pipes").options().stream().allMatch(Option::available));
        // This counts list groups whose value option is available: two in this launch.
        assertEquals(2, groups().filter(ListOption.class::isInstance)
                .filter(group -> ((ListOption<?>) group).value().available()).count());
    }

    @Test
    void overviewShowsEachModuleStatusInItsColour() {
        List<MutableComponent> labels = group("overview").options().stream()
                .map(option -> (MutableComponent) ((LabelOption) option).label()).toList();
        // The overview holds one label per registered module, in snapshot order, so index i of
        // both lists refers to the same module.
        List<CompatModule> modules = CompatModuleRegistry.snapshot();
        assertEquals(modules.size(), labels.size());
        for (int i = 0; i < modules.size(); i++) {
            CompatStatus status = CompatModuleRegistry.statusOf(modules.get(i).id());
            String shown = Component.translatable("fluidcompact.status." + status.name().toLowerCase()).getString();
            // Each label reads "<display name>: <translated status>".
            assertEquals(modules.get(i).displayName() + ": " + shown, labels.get(i).getString());
        }
        assertTrue(modules.stream().anyMatch(m -> CompatModuleRegistry.statusOf(m.id()) == CompatStatus.MISSING_MOD));
        CompatModule missing = modules.stream().filter(m -> CompatModuleRegistry.statusOf(m.id()) == CompatStatus.MISSING_MOD).findFirst().orElseThrow();
        MutableComponent line = labels.get(modules.indexOf(missing));
        // Skipping the display name and the two characters of ": " leaves only the status text.
        assertEquals("Mod not installed", line.getString().substring(missing.displayName().length() + 2));
        assertEquals(Set.of(), line.getStyle(), "the module name stays unstyled");
        // The status part is the first sibling, styled gray, while the name part before it has no
        // style.
        assertEquals(Set.of(ChatFormatting.GRAY), ((MutableComponent) line.getSiblings().get(0)).getStyle());
    }

    @Test
    void everyShownTextResolvesInTheLangFile() {
        // An unresolved translation shows its own key, so the title must differ from its key.
        assertNotEquals("fluidcompact.configuration.title", screen.getTitle().getString());
        screen.config.categories().forEach(category -> assertResolved(category.name()));
        groups().forEach(group -> {
            assertResolved(group.name());
            if (group.description() != null) assertResolved(group.description().text());
            group.options().forEach(option -> {
                assertResolved(option.name());
                assertResolved(option.description().text());
            });
        });
    }

    static void assertResolved(Component text) {
        // Fails if a shown text still contains one of the mod's key prefixes, such as
        // fluidcompact.group. The text itself is the failure message.
        assertFalse(text.getString().matches(".*fluidcompact\\.(option|group|tab|status|notice|configuration)\\..*"), text.getString());
    }
}
