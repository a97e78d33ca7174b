// Stand-in for a NeoForge hook on villager trades: the offer a trade makes, which listeners may replace.
package net.neoforged.neoforge.event.village;

import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.VillagerTrade;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

public class VillagerTradeOfferEvent extends Event {
    private final VillagerTrade trade;
    @Nullable
    private MerchantOffer offer;

    public VillagerTradeOfferEvent(VillagerTrade trade, @Nullable MerchantOffer offer) {
        this.trade = trade;
        this.offer = offer;
    }

    public VillagerTrade getTrade() {
        return trade;
    }

    @Nullable
    public MerchantOffer getOffer() {
        return offer;
    }

    public void setOffer(@Nullable MerchantOffer offer) {
        this.offer = offer;
    }
}
