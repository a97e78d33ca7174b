// Stand-in for net.neoforged.neoforge.client.event.ScreenEvent: events of an open screen.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * NeoForge's Render also gives the partial tick, while this stub carries only the graphics and
     * the mouse position.
     */
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor guiGraphics;
        private final int mouseX;
        private final int mouseY;

        protected Render(Screen screen, GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
            super(screen);
            this.guiGraphics = guiGraphics;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return guiGraphics;
        }

        public int getMouseX() {
            return mouseX;
        }

        public int getMouseY() {
            return mouseY;
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
                super(screen, guiGraphics, mouseX, mouseY);
            }
        }
    }
}
