// Stand-in for JEI itself: loads the @JeiPlugin classes from the mods' scan data and keeps their info pages by item.
package mezz.jei;

import java.lang.annotation.ElementType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;

/**
 * Jei here is a small in-code registry that loads plugins, calls only registerRecipes on each and
 * keeps the info pages, not the real JEI runtime.
 */
public final class Jei implements IRecipeRegistration {
    private final Map<Item, List<List<Component>>> infoPages = new HashMap<>();

    public static Jei loadPlugins() throws ReflectiveOperationException {
        Jei jei = new Jei();
        Set<ResourceLocation> ids = new HashSet<>();
        for (var scan : ModList.get().getAllScanData()) {
            for (var found : scan.getAnnotatedBy(JeiPlugin.class, ElementType.TYPE).toList()) {
                IModPlugin plugin = (IModPlugin) Class.forName(found.memberName()).getDeclaredConstructor().newInstance();
                if (!ids.add(plugin.getPluginUid())) throw new IllegalStateException("Duplicate plugin id " + plugin.getPluginUid());
                // Only registerRecipes runs here, whereas JEI also calls the plugins' other
                // registration hooks, such as registerCategories, before it.
                plugin.registerRecipes(jei);
            }
        }
        return jei;
    }

    @Override
    public void addIngredientInfo(Item ingredient, Component... descriptionComponents) {
        infoPages.computeIfAbsent(ingredient, item -> new ArrayList<>()).add(List.of(descriptionComponents));
    }

    /** The info pages of an item, each a list of lines. */
    public List<List<Component>> infoPages(Item item) {
        return infoPages.getOrDefault(item, List.of());
    }
}
