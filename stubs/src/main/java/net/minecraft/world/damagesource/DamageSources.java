// Stand-in for Minecraft's DamageSources: makes the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess registries) {
        this.types = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    /**
     * Minecraft's playerAttack uses the type registered as player_attack, whose message id is
     * player.
     */
    public DamageSource playerAttack(Player player) {
        return new DamageSource(type("player"), player, player);
    }

    // Damage types are data; until the data registry holds one, a bare type of that id stands in.
    private Holder<DamageType> type(String name) {
        return types.get(Identifier.withDefaultNamespace(name)).<Holder<DamageType>>map(h -> h)
                .orElseGet(() -> Holder.direct(new DamageType(name)));
    }
}
