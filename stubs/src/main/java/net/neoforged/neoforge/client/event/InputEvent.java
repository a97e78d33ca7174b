// Stand-in for net.neoforged.neoforge.client.event.InputEvent: mouse, key and key-mapping input.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public abstract static class MouseButton extends InputEvent {
        private final MouseButtonInfo buttonInfo;
        private final int action;

        protected MouseButton(MouseButtonInfo buttonInfo, int action) {
            this.buttonInfo = buttonInfo;
            this.action = action;
        }

        public MouseButtonInfo getMouseButtonInfo() {
            return buttonInfo;
        }

        public int getAction() {
            return action;
        }

        public static class Pre extends MouseButton implements ICancellableEvent {
            public Pre(MouseButtonInfo buttonInfo, int action) {
                super(buttonInfo, action);
            }
        }
    }

    public static class Key extends InputEvent {
        private final KeyEvent keyEvent;
        private final int action;

        public Key(KeyEvent keyEvent, int action) {
            this.keyEvent = keyEvent;
            this.action = action;
        }

        public KeyEvent getKeyEvent() {
            return keyEvent;
        }

        public int getAction() {
            return action;
        }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final KeyMapping keyMapping;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(KeyMapping keyMapping) {
            this.keyMapping = keyMapping;
        }

        public boolean isUseItem() {
            return keyMapping == Minecraft.getInstance().options.keyUse;
        }

        public void setSwingHand(boolean swingHand) {
            this.swingHand = swingHand;
        }

        public boolean shouldSwingHand() {
            return swingHand;
        }
    }
}
