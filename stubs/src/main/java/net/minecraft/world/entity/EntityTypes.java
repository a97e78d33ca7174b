// Stand-in for net.minecraft.world.entity.EntityTypes: the vanilla entity types this mod and its data name, registered as minecraft:<name>.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.fish.Cod;
import net.minecraft.world.entity.animal.fish.Pufferfish;
import net.minecraft.world.entity.animal.fish.Salmon;
import net.minecraft.world.entity.animal.fish.TropicalFish;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.FishingHook;

public final class EntityTypes {
    public static final EntityType<Cod> COD = register("cod",
            EntityType.Builder.of(Cod::new, MobCategory.WATER_AMBIENT).sized(0.5F, 0.3F));
    public static final EntityType<Salmon> SALMON = register("salmon",
            EntityType.Builder.of(Salmon::new, MobCategory.WATER_AMBIENT).sized(0.7F, 0.4F));
    public static final EntityType<TropicalFish> TROPICAL_FISH = register("tropical_fish",
            EntityType.Builder.of(TropicalFish::new, MobCategory.WATER_AMBIENT).sized(0.5F, 0.4F));
    public static final EntityType<Pufferfish> PUFFERFISH = register("pufferfish",
            EntityType.Builder.of(Pufferfish::new, MobCategory.WATER_AMBIENT).sized(0.7F, 0.7F));
    public static final EntityType<FishingHook> FISHING_BOBBER = register("fishing_bobber",
            EntityType.Builder.<FishingHook>of(FishingHook::new, MobCategory.MISC).noSave().noSummon().sized(0.25F, 0.25F));
    // Players are never made from their type; the factory answers nothing.
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player",
            EntityType.Builder.<net.minecraft.world.entity.player.Player>of((type, level) -> null, MobCategory.MISC)
                    .noSave().noSummon().sized(0.6F, 1.8F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            EntityType.Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<Villager> VILLAGER = register("villager",
            EntityType.Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F));
    /**
     * Minecraft registers creepers as MONSTER, not MISC; this stub's builder drops the category
     * anyway.
     */
    public static final EntityType<Creeper> CREEPER = register("creeper",
            EntityType.Builder.of(Creeper::new, MobCategory.MISC).sized(0.6F, 1.7F));

    private EntityTypes() {
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        EntityType<T> type = builder.build(key);
        BuiltInRegistries.ENTITY_TYPE.register(key, type);
        return type;
    }
}
