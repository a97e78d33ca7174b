// Stand-in for Starcatcher's WeatherRestriction: only the members this mod calls.
package com.wdiscute.starcatcher.registry.fishrestrictions;

import com.google.gson.JsonObject;
import com.wdiscute.starcatcher.fish.FishProperties;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// The fish bites only in its weather: "clear", "rain" or "thunder".
public class WeatherRestriction extends AbstractFishRestriction {
    static final String TYPE = "weather_restriction";

    private final String weather;

    WeatherRestriction(JsonObject json) {
        super(json);
        this.weather = json.get("weather").getAsString();
    }

    @Override
    protected String type() {
        return TYPE;
    }

    @Override
    public int adjustChance(int chance, Level level, FishProperties fp, Entity who, ItemStack rod, Context context) {
        boolean now = switch (weather) {
            case "clear" -> !level.isRaining();
            case "rain" -> level.isRaining() && !level.isThundering();
            case "thunder" -> level.isThundering();
            default -> true;
        };
        return now ? 0 : IMPOSSIBLE;
    }
}
