// Stand-in for net.minecraft.client.gui.Gui: the in-game overlay and the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

import org.jetbrains.annotations.Nullable;

public class Gui {
    public final Hud hud = new Hud();
    @Nullable
    private Screen screen;

    @Nullable
    public Screen screen() {
        return screen;
    }

    /**
     * Only stores the screen; Minecraft.setScreen also removes the old screen and initialises the
     * new one.
     */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
    }
}
