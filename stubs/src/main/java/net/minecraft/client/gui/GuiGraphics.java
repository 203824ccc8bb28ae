// Stand-in for Minecraft's GuiGraphics: records what is drawn (sprites, items, fills, strings) and draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Sprite(String sprite, int x, int y, int width, int height) {}
    public record Item(ItemStack stack, int x, int y) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    public record Text(Component text, int centerX, int y, int color) {}

    public final List<Record> drawn = new ArrayList<>();

    public void blitSprite(String sprite, int x, int y, int width, int height) {
        drawn.add(new Sprite(sprite, x, y, width, height));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add(new Item(stack, x, y));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Fill(x1, y1, x2, y2, color));
    }

    /**
     * The font goes unused here, whereas Minecraft's GuiGraphics measures the text with it to
     * centre it and draws it with a shadow.
     */
    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawn.add(new Text(text, centerX, y, color));
    }
}
