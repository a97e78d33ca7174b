// Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor: collects what a screen draws. Shapes, items and
// sprites are accepted and dropped (no renderer); the text drawn and the tooltip asked for are kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> drawnText = new ArrayList<>();
    @Nullable
    private List<FormattedCharSequence> tooltip;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }

    public void blitSprite(RenderPipeline pipeline, TextureAtlasSprite sprite, int x, int y, int width, int height, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public void setTooltipForNextFrame(Font font, List<FormattedCharSequence> lines, int x, int y) {
        tooltip = List.copyOf(lines);
    }

    public List<String> drawnText() {
        return drawnText;
    }

    @Nullable
    public List<FormattedCharSequence> tooltip() {
        return tooltip;
    }
}
