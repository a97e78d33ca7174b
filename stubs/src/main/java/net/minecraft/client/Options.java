// Stand-in for net.minecraft.client.Options: the client options the mod reads, at their defaults.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

/**
 * Unlike Minecraft's Options, this never reads or writes the options file; values start at
 * defaults.
 */
public class Options {
    public final KeyMapping keyUse = new KeyMapping("key.use", true, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Double> screenEffectScale = new OptionInstance<>(1.0);
    private final OptionInstance<Double> fovEffectScale = new OptionInstance<>(1.0);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public OptionInstance<Integer> fov() {
        return fov;
    }

    public OptionInstance<Double> screenEffectScale() {
        return screenEffectScale;
    }

    public OptionInstance<Double> fovEffectScale() {
        return fovEffectScale;
    }
}
