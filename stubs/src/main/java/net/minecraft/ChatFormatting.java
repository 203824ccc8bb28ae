// Stand-in for Minecraft's ChatFormatting: the text colours and styles the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY, GREEN, YELLOW, RED, AQUA, BOLD
}
