// Stand-in for Minecraft's ChatFormatting: the colours the mod styles text with.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    DARK_GRAY,
    RED,
    AQUA,
    YELLOW,
    WHITE,
    GRAY,
    BLUE
}
