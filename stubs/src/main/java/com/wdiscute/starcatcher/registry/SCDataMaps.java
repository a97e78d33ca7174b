// Stand-in for Starcatcher's SCDataMaps: only the members this mod calls.
package com.wdiscute.starcatcher.registry;

import com.wdiscute.starcatcher.Starcatcher;
import com.wdiscute.starcatcher.modifiers.Modifier;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class SCDataMaps {
    // The fishing modifiers a mob effect gives, per level of the effect.
    public static final DataMapType<MobEffect, List<Modifier>> EFFECT_MODIFIERS = DataMapType.create(
            Identifier.fromNamespaceAndPath(Starcatcher.MOD_ID, "effect_modifiers"), Registries.MOB_EFFECT,
            Modifier.CODEC.listOf());

    private SCDataMaps() {}
}
