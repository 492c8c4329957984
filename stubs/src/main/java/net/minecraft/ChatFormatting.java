// Stand-in for the host class net.minecraft.ChatFormatting: the chat colours the mods name.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY, GREEN, RED
}
