// Stand-in for net.minecraft.client.gui.screens.Screen: an open screen (the mod only compares them).
package net.minecraft.client.gui.screens;

public class Screen {
}
