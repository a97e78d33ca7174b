// Stand-in for Starcatcher's DaytimeRestriction: only the members this mod calls.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.fish.FishProperties;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// The fish bites only within its time-of-day ranges; a range with min above max wraps past midnight.
public class DaytimeRestriction extends AbstractFishRestriction {
    static final String TYPE = "daytime_restriction";

    private final List<Range> ranges;

    DaytimeRestriction(JsonObject json) {
        super(json);
        List<Range> ranges = new ArrayList<>();
        for (JsonElement range : json.getAsJsonArray("ranges")) {
            JsonObject span = range.getAsJsonObject();
            ranges.add(new Range(span.get("min").getAsLong(), span.get("max").getAsLong()));
        }
        this.ranges = List.copyOf(ranges);
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        long time = Math.floorMod(level.getDayTime(), 24000L);
        return ranges.stream().anyMatch(range -> range.contains(time)) ? 0 : IMPOSSIBLE;
    }

    public record Range(long min, long max) {
        public boolean contains(long time) {
            return min <= max ? time >= min && time <= max : time >= min || time <= max;
        }
    }
}
