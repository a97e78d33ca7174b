// Stand-in for Tide's WeatherCondition: only the members this mod calls.
package com.li64.tide.data.fishing.conditions.types;

import com.li64.tide.data.fishing.FishingContext;
import com.li64.tide.data.fishing.conditions.FishingCondition;

import java.util.List;

// Bites only in the given weathers.
public class WeatherCondition implements FishingCondition {
    private final List<WeatherType> weatherTypes;

    public WeatherCondition(List<WeatherType> weatherTypes) {
        this.weatherTypes = List.copyOf(weatherTypes);
    }

    public List<WeatherType> getWeatherTypes() {
        return weatherTypes;
    }

    @Override
    public boolean test(FishingContext context) {
        return weatherTypes.contains(WeatherType.of(context.level()));
    }
}
