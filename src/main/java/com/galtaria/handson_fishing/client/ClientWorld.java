/*
 * Reads the registries from the client's current level through the Minecraft singleton and answers
 * null when no level is loaded. Shared code can ask through this class without referencing client
 * classes itself.
 */
package com.galtaria.handson_fishing.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;

import org.jetbrains.annotations.Nullable;

/**
 * The world the client is in, for common code that runs on the client dist. Only load this class
 * on the client.
 */
public final class ClientWorld {
	private ClientWorld() {}

	/**
	 * The registries of the client's level, or null while no world is joined.
	 */
	@Nullable
	public static RegistryAccess registries() {
		ClientLevel level = Minecraft.getInstance().level;
		return level == null ? null : level.registryAccess();
	}
}
