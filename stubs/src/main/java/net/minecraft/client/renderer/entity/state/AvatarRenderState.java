// Stand-in for net.minecraft.client.renderer.entity.state.AvatarRenderState: a player-like entity's frame state.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends LivingEntityRenderState {
    public int id;
}
