package com.galtaria.handson_fishing.life;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.angler.FishTraits;
import com.galtaria.handson_fishing.compat.Starcatcher;

import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.fish.WaterAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A fish's roles (schooling, predator, bottom feeder), read from its entity type tags, or
 * from the item tags of the fish a stand-in wears. */
final class Roles {

  /** The roles of a worn fish, read from the worn item's tags. */
  static final TagKey<Item> WORN_SCHOOLS = ItemTags.create(HandsOnFishing.id("life/schools"));
  static final TagKey<Item> WORN_PREDATORS = ItemTags.create(HandsOnFishing.id("life/predators"));
  static final TagKey<Item> WORN_BOTTOM_FEEDERS = ItemTags.create(HandsOnFishing.id("life/bottom_feeders"));

  /** A cod's body width: a worn fish's size scales from it by the cube root of its weight
   * relative to a cod's. */
  static final float COD_WIDTH = 0.5F;

  private Roles() {
  }

  /** Fills in the fish's kind, roles and size. */
  static void read(WaterAnimal fish, FishMind mind) {
    ItemStack worn = Starcatcher.wornFish(fish);
    // A fish that wears nothing is read from its own type. Its kind is then an EntityType, while a
    // worn fish's kind is an Item, so the two never count as the same kind.
    if (worn.isEmpty()) {
      EntityType<?> type = fish.getType();
      mind.kind = type;
      mind.schools = type.builtInRegistryHolder().is(FishMind.SCHOOLS);
      mind.predator = type.builtInRegistryHolder().is(FishMind.PREDATORS);
      mind.bottomFeeder = type.builtInRegistryHolder().is(FishMind.BOTTOM_FEEDERS);
      // Size is the hitbox width for a plain fish and a cod-scaled estimate for a worn one.
      mind.size = fish.getBbWidth();
    } else {
      mind.kind = worn.getItem();
      mind.schools = worn.is(WORN_SCHOOLS);
      mind.predator = worn.is(WORN_PREDATORS);
      mind.bottomFeeder = worn.is(WORN_BOTTOM_FEEDERS);
      mind.size = standInSize(worn.getItem());
    }
  }

  private static float standInSize(Item kind) {
    FishTraits.Weights weights = FishTraits.of(kind);
    FishTraits.Weights cod = FishTraits.of(Items.COD);
    // Without weights for this kind or for cod, the worn fish is taken to be cod-sized.
    if (weights == null || cod == null) {
      return COD_WIDTH;
    }
    // Weight grows with volume, so width goes by the cube root. Twice a cod's weights give 0.5 ×
    // cbrt(2) ≈ 0.63; the result is clamped to 0.15..3.0.
    double ratio = (weights.min() + weights.max()) / (cod.min() + cod.max());
    return (float) Math.max(0.15D, Math.min(3.0D, COD_WIDTH * Math.cbrt(ratio)));
  }

  /** A stand-in that wears no fish. */
  static boolean undressed(WaterAnimal fish) {
    return Starcatcher.isStandIn(fish) && Starcatcher.wornFish(fish).isEmpty();
  }

  /** A stand-in that is fire immune, taken for a lava-living kind. */
  static boolean inLava(WaterAnimal fish) {
    return Starcatcher.isStandIn(fish) && fish.fireImmune();
  }
}
