/*
 * Launches a client with Modern Industrialization and Mekanism loaded, loads JEI's plugins and
 * compares each pump item's info pages as plain text. Each page's components are joined into one
 * string, so a page with several lines compares as their concatenation. Modern Industrialization's
 * pump must get the finite text, Mekanism's the compat text, and a water bucket no page at all.
 */
package me.bravivia.fluidcompact.integration;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import mezz.jei.Jei;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J17: JEI loads both @JeiPlugin classes; each tagged pump item of a loaded mod gets its info page. */
class JeiInfoPagesTest {
    static List<String> pages(Jei jei, String namespace, String path) {
        var item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
        return jei.infoPages(item).stream().map(page -> page.stream().map(Component::getString).reduce("", String::concat)).toList();
    }

    @Test
    void taggedPumpItemsGetTheirInfoPage(@TempDir Path gameDir) throws Exception {
        StandInLoader.launch(gameDir, Dist.CLIENT, List.of("modern_industrialization", "mekanism"));
        Jei jei = Jei.loadPlugins();
        String finite = Component.translatable("jei.fluidcompact.finite_pump").getString();
        String compat = Component.translatable("jei.fluidcompact.compat_finite_pump").getString();
        // A translatable component with no translation renders as its key, so these checks stop
        // the test from comparing two raw keys.
        assertNotEquals("jei.fluidcompact.finite_pump", finite);
        assertNotEquals("jei.fluidcompact.compat_finite_pump", compat);

        assertEquals(List.of(finite), pages(jei, "modern_industrialization", "electric_water_pump"));
        assertEquals(List.of(compat), pages(jei, "mekanism", "electric_pump"));
        assertEquals(List.of(), jei.infoPages(Items.WATER_BUCKET));
    }
}
