/*
 * Game tests for the mod's presence and for the colour ramps from DyeRamps. dyeRamps passes ramps
 * for every vanilla dye, for a list of mixed colours and for three named colours to check. check
 * compares each ramp's light, base and shadow colours by luma and by hue in degrees, using
 * java.awt.Color.
 */
package com.galtaria.handson_fishing.gametest;

import com.galtaria.handson_fishing.HandsOnFishing;
import com.galtaria.handson_fishing.look.DyeRamps;
import com.galtaria.handson_fishing.look.Ramp;

import java.awt.Color;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.DyeColor;

/**
 * The mod loading, and the dye ramps: every vanilla dye has a tuned ramp, a mixed colour only its computed one.
 */
public final class FishingTests {
    private FishingTests() {}

    public static void modLoads(GameTestHelper helper) {
        if (!HandsOnFishing.has("diegesis")) {
            helper.fail("Diegesis is not loaded");
        }
        helper.succeed();
    }

    public static void dyeRamps(GameTestHelper helper) {
        // every vanilla dye has a tuned ramp
        for (DyeColor dye : DyeColor.values()) {
            Ramp tuned = DyeRamps.of(DyeRamps.dyeColor(dye));
            // A dye counts as tuned only when its ramp differs from the one DyeRamps.computed
            // derives from the same colour; an equal ramp means of fell back to computing.
            if (tuned.equals(DyeRamps.computed(DyeRamps.dyeColor(dye)))) {
                helper.fail("No tuned ramp for " + dye.getName());
            }
            check(helper, tuned, dye.getName());
        }

        // a mixed colour keeps its computed ramp
        int[] mixed = {0x3F76E4, 0x8A2BE2, 0x2E8B57, 0xFFD700, 0x7F7F7F, 0x101010, 0xF0F0F0, 0xC0392B};
        for (int rgb : mixed) {
            Ramp ramp = DyeRamps.of(rgb);
            // A colour off the dye palette must come back exactly as computed, so of may hold
            // tuned ramps only for dye colours.
            if (!ramp.equals(DyeRamps.computed(rgb))) {
                helper.fail("A mixed colour %06X has a tuned ramp".formatted(rgb));
            }
            check(helper, ramp, "%06X".formatted(rgb));
        }

        // the colours of lines, bobbers and floats
        check(helper, DyeRamps.of(DyeRamps.AQUACULTURE_LINE), "Aquaculture's line");
        check(helper, DyeRamps.of(DyeRamps.AQUACULTURE_BOBBER), "Aquaculture's bobber");
        check(helper, DyeRamps.of(DyeRamps.FLOAT_BODY), "the float's body");
        helper.succeed();
    }

    // the ramp climbs in brightness, swings warm at its light and cool at its shadow, but only where its colour had hue to begin with
    private static void check(GameTestHelper helper, Ramp ramp, String what) {
        // Brightness must strictly fall from light to base to shadow, so equal luma fails too.
        if (!(luma(ramp.light()) > luma(ramp.base())) || !(luma(ramp.base()) > luma(ramp.shadow()))) {
            helper.fail("The ramp of %s is not light, base, shadow: %06X %06X %06X"
                    .formatted(what, ramp.light(), ramp.base(), ramp.shadow()));
        }
        // Colours at or below 0.12 HSB saturation skip the hue check. Otherwise the light may sit
        // at most 3 degrees further from hue 50 than the base does, and the shadow likewise from
        // 265. With a base at hue 200, the light may be up to 153 degrees from 50.
        if (saturation(ramp.base()) > 0.12F
                && (distance(hue(ramp.light()), 50F) > distance(hue(ramp.base()), 50F) + 3F
                        || distance(hue(ramp.shadow()), 265F) > distance(hue(ramp.base()), 265F) + 3F)) {
            helper.fail(("The ramp of %s does not turn warm in the light and cool in the shadow:"
                    + " %06X %06X %06X").formatted(what, ramp.light(), ramp.base(), ramp.shadow()));
        }
    }

    private static float distance(float hue, float target) {
        // This is the shortest way round the colour wheel: hue 350 against 50 gives 300, and
        // min(300, 60) is 60.
        float difference = Math.abs(hue - target) % 360F;
        return Math.min(difference, 360F - difference);
    }

    private static float hue(int rgb) {
        // Shifts bind before the masks, so each argument is one 0–255 channel. HSB hue comes in 0
        // to 1 and is scaled to degrees.
        return Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null)[0] * 360F;
    }

    private static float saturation(int rgb) {
        return Color.RGBtoHSB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255, null)[1];
    }

    private static float luma(int rgb) {
        // The channels are weighted with green heaviest, and the weights sum to 1, so black gives
        // 0 and white gives 255.
        return 0.299F * (rgb >> 16 & 255) + 0.587F * (rgb >> 8 & 255) + 0.114F * (rgb & 255);
    }
}
