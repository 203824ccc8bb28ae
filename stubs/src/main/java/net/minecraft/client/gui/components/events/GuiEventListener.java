// Stand-in for Minecraft's GuiEventListener: anything a screen keeps as a child.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
