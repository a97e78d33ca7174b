// Stand-in for net.minecraft.client.resources.model.ModelBaker: the baking context handed to models (the mod only
// passes it on).
package net.minecraft.client.resources.model;

public interface ModelBaker {
}
