// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher: finds the renderer of an entity: the one a
// mod registered for its type, the player renderer, or, for the game's other living entities, a plain living renderer.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ClientLoading;

import org.jetbrains.annotations.Nullable;

public class EntityRenderDispatcher {
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    @Nullable
    private AvatarRenderer<AbstractClientPlayer> players;

    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends Entity, R extends EntityRenderer<? super T, ?>> R getRenderer(T entity) {
        // All client players share one renderer made on first use, where the game picks a wide or
        // slim one from the skin's model.
        if (entity instanceof AbstractClientPlayer) {
            if (players == null) {
                players = new AvatarRenderer<>(context);
            }
            return (R) players;
        }
        // A type with no provider that is not living gets null, so it is not drawn; the game has a
        // renderer for every type.
        return (R) renderers.computeIfAbsent(entity.getType(), type -> create(type, entity));
    }

    @Nullable
    private EntityRenderer<?, ?> create(EntityType<?> type, Entity entity) {
        EntityRendererProvider<?> provider = ClientLoading.RENDERERS.get(type);
        if (provider != null) {
            return provider.create(context);
        }
        // The game's own models are not drawn here; the plain renderer still extracts the living state.
        return entity instanceof LivingEntity ? new LivingEntityRenderer<LivingEntity, LivingEntityRenderState, Void>(context, null) {
            @Override
            public LivingEntityRenderState createRenderState() {
                return new LivingEntityRenderState();
            }
        } : null;
    }
}
