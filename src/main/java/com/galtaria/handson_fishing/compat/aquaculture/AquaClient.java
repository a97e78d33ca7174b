package com.galtaria.handson_fishing.compat.aquaculture;

import com.google.common.reflect.TypeToken;
import com.galtaria.handson_fishing.client.FishLook;
import com.teammetallurgy.aquaculture.client.renderer.entity.FishMountRenderer;
import com.teammetallurgy.aquaculture.entity.FishMountEntity;

import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * Client side of the Aquaculture bridge: scales the fish shown on a
 * {@link FishMountEntity}, drawn at that scale by {@code FishMountRendererMixin}.
 */
public final class AquaClient {

    private AquaClient() {
    }

    public static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // The anonymous TypeToken subclass keeps the generic renderer type. The scale comes from
        // the mounted item each time render state is extracted.
        event.registerEntityModifier(new TypeToken<FishMountRenderer<?>>() {
        }, (mount, state) -> state.setRenderData(FishLook.MOUNT_SCALE, FishLook.mountScale(mount.getItem())));
    }
}
