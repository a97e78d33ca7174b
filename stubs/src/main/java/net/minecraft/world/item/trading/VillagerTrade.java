// Stand-in for Minecraft's VillagerTrade: one data-driven trade a villager may offer, read from JSON.
package net.minecraft.world.item.trading;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.storage.loot.LootContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.village.VillagerTradeOfferEvent;

import org.jetbrains.annotations.Nullable;

public record VillagerTrade(ItemCost wants, ItemStack gives, int maxUses, int xp, float priceMultiplier,
        List<Identifier> enchantments) {

    // The offer as the trade gives it, passed through the offer event; with enchantments listed, one of them is put
    // on the result.
    public @Nullable MerchantOffer getOffer(LootContext context) {
        ItemStack result = gives.copy();
        if (!enchantments.isEmpty()) {
            Identifier id = enchantments.get(context.getRandom().nextInt(enchantments.size()));
            Optional<Holder.Reference<Enchantment>> enchantment = context.getLevel().registryAccess()
                    .lookupOrThrow(Registries.ENCHANTMENT).get(id);
            if (enchantment.isEmpty()) return null;
            result.enchant(enchantment.get(), 1 + context.getRandom().nextInt(3));
        }
        MerchantOffer offer = new MerchantOffer(wants, Optional.empty(), result, 0, maxUses, xp, priceMultiplier, 0);
        return NeoForge.EVENT_BUS.post(new VillagerTradeOfferEvent(this, offer)).getOffer();
    }

    public static VillagerTrade fromJson(JsonObject json) {
        JsonObject wants = json.getAsJsonObject("wants");
        JsonObject gives = json.getAsJsonObject("gives");
        List<Identifier> enchantments = new ArrayList<>();
        if (json.has("enchantments")) {
            json.getAsJsonArray("enchantments").forEach(e -> enchantments.add(Identifier.parse(e.getAsString())));
        }
        return new VillagerTrade(
                new ItemCost(BuiltInRegistries.ITEM.wrapAsHolder(item(wants)), count(wants)),
                new ItemStack(item(gives), count(gives)),
                json.get("max_uses").getAsInt(), json.get("xp").getAsInt(),
                json.get("price_multiplier").getAsFloat(), enchantments);
    }

    private static Item item(JsonObject json) {
        return BuiltInRegistries.ITEM.getOptional(Identifier.parse(json.get("id").getAsString())).orElseThrow();
    }

    private static int count(JsonObject json) {
        return json.has("count") ? json.get("count").getAsInt() : 1;
    }
}
