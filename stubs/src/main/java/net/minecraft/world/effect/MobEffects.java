// Stand-in for Minecraft's MobEffects: the vanilla effects this mod names, registered as minecraft:<name>.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> HASTE = register("haste");
    public static final Holder<MobEffect> STRENGTH = register("strength");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");
    public static final Holder<MobEffect> RESISTANCE = register("resistance");
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility");
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision");
    public static final Holder<MobEffect> LUCK = register("luck");
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace");

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String name) {
        // Builds each effect with no arguments; the game gives each its own category and colour.
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), new MobEffect());
    }
}
