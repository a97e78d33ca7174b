package com.galtaria.handson_fishing.client.rod;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/**
 * Converts a pose into camera-relative view space, applying the camera's world-to-view rotation
 * unless the pose is already in screen space.
 */
final class ViewSpace {
	private ViewSpace() {}

	static Matrix4f toView(Matrix4fc pose, boolean screen) {
		// Copied, so callers always get a new matrix they can change.
		if (screen) return new Matrix4f(pose);

		// The pose is applied first, then the camera rotation.
		return new Matrix4f().rotation(Hanging.worldToView(Minecraft.getInstance().gameRenderer.mainCamera())).mul(pose);
	}
}
