// Stand-in for net.minecraft.sounds.SoundSource: the volume channel a sound plays on.
package net.minecraft.sounds;

/**
 * Minecraft's enum has more channels, such as music, weather and hostile.
 */
public enum SoundSource {
    MASTER("master"),
    NEUTRAL("neutral"),
    PLAYERS("players");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
