// Stand-in for Minecraft's AbstractContainerScreen: a screen whose container image is centred (gui left/top).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerScreen<T> extends Screen {
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;

    /**
     * Takes only a title, whereas Minecraft's constructor also takes the menu and player
     * inventory.
     */
    protected AbstractContainerScreen(Component title) {
        super(title);
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }
}
