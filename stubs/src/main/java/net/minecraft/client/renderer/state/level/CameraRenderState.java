// Stand-in for net.minecraft.client.renderer.state.level.CameraRenderState: the camera as seen by a frame's submit.
package net.minecraft.client.renderer.state.level;

/**
 * Holds no camera data in this stub, unlike the game's class, which carries the camera's position
 * and orientation.
 */
public class CameraRenderState {
}
