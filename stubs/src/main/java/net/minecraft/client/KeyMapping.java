// Stand-in for net.minecraft.client.KeyMapping: a named key or mouse button, whether it is held, and its presses not yet
// handled.
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

public class KeyMapping {
    private final String name;
    private final boolean mouse;
    private final int code;
    private boolean down;
    private int clicks;

    public KeyMapping(String name, boolean mouse, int code) {
        this.name = name;
        this.mouse = mouse;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public boolean isDown() {
        return down;
    }

    /**
     * Counts a press on each up-to-down change; in Minecraft, setDown only sets the held state and
     * KeyMapping.click counts presses.
     */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clicks++;
        }
        this.down = down;
    }

    // Takes one press not yet handled, if there is one.
    public boolean consumeClick() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return !mouse && event.key() == code;
    }

    public boolean matchesMouse(MouseButtonEvent event) {
        return mouse && event.button() == code;
    }
}
