/*
 * Checks the cues a tackle gives when it goes from WAIT to SETTLE on a client started by
 * Pond.client: the particles the client level is asked for, the last sound played, and the ring
 * quads the particle renderer draws. The rings helper renders a frame and reduces each ring quad
 * to a "sprite-path size" string, so ring frames and widths can be compared as text. The particle
 * request count is taken before the state change, so only the landing's own requests are counted.
 */
package com.galtaria.handson_fishing.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galtaria.handson_fishing.Host;
import com.galtaria.handson_fishing.registry.FishingParticles;
import com.galtaria.handson_fishing.registry.FishingSounds;
import com.galtaria.handson_fishing.tackle.TackleEntity;
import com.galtaria.handson_fishing.tackle.TackleState;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** A tackle landing on water, cued on the client: splashes, ripples and a sound, and the ripples' rings. */
class WaterCuesTest {
    /**
     * Renders at partial tick 0 so the particle quads are current, then keeps one string per
     * distinct sprite and size, so a ring drawn as several equal quads appears once, in
     * first-drawn order.
     */
    private static List<String> rings(Minecraft minecraft) {
        minecraft.render(0F);
        return minecraft.gameRenderer.particles().quads().stream()
                .map(quad -> quad.sprite().name().getPath() + " " + quad.size()).distinct().toList();
    }

    @Test
    void landing() {
        Minecraft minecraft = Pond.client();
        TackleEntity out = TackleEntity.placed(Host.dev(), Pond.rod(), new Vec3(5.5, 1.85, 5.5), TackleState.WAIT);
        Host.tick(1);
        ClientLevel level = minecraft.level;
        // Requests already made while placing the tackle lie before this index, and the subList
        // below skips them.
        int asked = level.particlesAsked().size();
        out.to(TackleState.SETTLE);
        Host.tick(1);
        // Six splashes in a ring, then two ripples (0.8 and 0.5 across, with a hole for the float), and the landing.
        List<ClientLevel.ParticleAsked> cues = level.particlesAsked().subList(asked, level.particlesAsked().size());
        assertEquals(6, cues.stream().filter(cue -> cue.particle() == ParticleTypes.SPLASH).count());
        // Each ring request carries its width in the x of its speed, listed in request order, so
        // the list reads 0.8 then 0.5.
        assertEquals(List.of(0.8, 0.5), cues.stream().filter(cue -> cue.particle() == FishingParticles.RING.get())
                .map(cue -> cue.speed().x).toList());
        assertEquals(FishingSounds.LAND.get(), level.soundsPlayed().getLast().sound());
        // The rings start past the frames that lie inside the float's hole, and step through their frames.
        assertEquals(List.of("ring_1 0.4", "ring_3 0.25"), rings(minecraft));
        Host.tick(10);
        List<String> later = rings(minecraft);
        // String order stands for frame order: after ten ticks each ring's sprite name sorts after
        // its first frame, while its size suffix must not change.
        assertTrue(later.get(0).compareTo("ring_1 0.4") > 0 && later.get(0).endsWith(" 0.4")
                && later.get(1).compareTo("ring_3 0.25") > 0 && later.get(1).endsWith(" 0.25"), later.toString());
        // Near the bank a ring shrinks until it fits on the water.
        TackleEntity bank = TackleEntity.placed(Host.dev(), Pond.rod(), new Vec3(1.3, 1.85, 5.5), TackleState.WAIT);
        Host.tick(1);
        bank.to(TackleState.SETTLE);
        Host.tick(1);
        List<String> rings = rings(minecraft);
        System.out.println(rings);
        // Only the last two entries are compared, because rings from the first tackle may still be
        // drawn ahead of them; the bank ring comes out at 0.256 instead of 0.4.
        assertEquals(List.of("ring_3 0.256", "ring_3 0.25"), rings.subList(rings.size() - 2, rings.size()));
    }
}
