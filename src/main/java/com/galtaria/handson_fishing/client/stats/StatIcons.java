package com.galtaria.handson_fishing.client.stats;

import com.galtaria.handson_fishing.rod.Stat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Holder;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;

/**
 * The tackle stats drawn as the vanilla effect icons (haste pickaxe, speed boot, …) — the same
 * glyphs a potion wears, so a rod stat reads like an effect you carry.
 */
public final class StatIcons {
    /** An icon is drawn as a 9px cell. */
    public static final int SIZE = 9;

    private StatIcons() {
    }

    /** The effect icon that stands for a stat. */
    private static Holder<MobEffect> effect(Stat stat) {
        // No default, so adding a Stat constant will not compile until it is mapped here.
        return switch (stat) {
            case STRENGTH -> MobEffects.STRENGTH;
            case DRAG -> MobEffects.RESISTANCE;
            case RETRIEVE -> MobEffects.HASTE;
            case CAST -> MobEffects.SPEED;
            case SENSITIVITY -> MobEffects.NIGHT_VISION;
            case STEALTH -> MobEffects.INVISIBILITY;
            case COMFORT -> MobEffects.REGENERATION;
            case BITE -> MobEffects.DOLPHINS_GRACE;
            // Trophy shares luck's glyph here, though draw() paints it as a pufferfish.
            case LUCK, TROPHY -> MobEffects.LUCK;
        };
    }

    /** Draws a stat's effect icon with its top-left corner at {@code (x, y)}. */
    public static void draw(GuiGraphicsExtractor graphics, Stat stat, int x, int y) {
        // Looked up from the item atlas on every draw. getAtlasOrThrow throws if that atlas is
        // absent.
        if (stat == Stat.TROPHY) {
            // Trophy borrows the pufferfish item sprite.
            TextureAtlasSprite pufferfish = Minecraft.getInstance().getAtlasManager()
                    .getAtlasOrThrow(AtlasIds.ITEMS)
                    .getSprite(Identifier.fromNamespaceAndPath("minecraft", "item/pufferfish"));
            // A white tint draws the sprite unchanged.
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, pufferfish, x, y, SIZE, SIZE,
                    0xFFFFFFFF);
            return;
        }
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, Hud.getMobEffectSprite(effect(stat)), x, y, SIZE, SIZE);
    }
}
