// Stand-in for Minecraft's AtlasIds: the ids of the texture atlases this mod names.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public class AtlasIds {
    public static final Identifier ITEMS = Identifier.withDefaultNamespace("items");
}
