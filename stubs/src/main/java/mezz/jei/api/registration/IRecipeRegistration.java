// Stand-in for JEI's IRecipeRegistration: takes the info pages of ingredients.
package mezz.jei.api.registration;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

public interface IRecipeRegistration {
    void addIngredientInfo(Item ingredient, Component... descriptionComponents);
}
