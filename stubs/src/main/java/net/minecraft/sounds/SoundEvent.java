// Stand-in for net.minecraft.sounds.SoundEvent: a sound id, with a fixed hearing range or one that follows the volume.
package net.minecraft.sounds;

import java.util.Optional;
import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    private static final float DEFAULT_RANGE = 16.0F;

    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }

    public static SoundEvent createFixedRangeEvent(Identifier location, float range) {
        return new SoundEvent(location, Optional.of(range));
    }

    public float getRange(float volume) {
        return fixedRange.orElse(volume > 1.0F ? DEFAULT_RANGE * volume : DEFAULT_RANGE);
    }
}
