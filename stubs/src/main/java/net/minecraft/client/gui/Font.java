// Stand-in for Minecraft's Font: only passed along to GuiGraphics, which draws no glyphs.
package net.minecraft.client.gui;

public class Font {
}
