// Stand-in for net.minecraft.client.renderer.state.level.PlayerRenderState: the local player's first-person frame state.
package net.minecraft.client.renderer.state.level;

public class PlayerRenderState {
}
