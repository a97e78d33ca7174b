// Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor: collects what a screen draws. Items and sprites are
// accepted and dropped (no renderer); the filled rectangles, the text drawn and the tooltip asked for are kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.fml.ClientLoading;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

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
    private final List<Fill> fills = new ArrayList<>();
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

    /**
     * Ignored here, so nothing is clipped; the real class limits drawing to this rectangle.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new Fill(minX, minY, maxX, maxY, color));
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

    // A stack's tooltip: its lines, gathered into elements by listeners of RenderTooltipEvent.GatherComponents, drawn
    // top down (a component through the client component its factory makes).
    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        // The lines are drawn at once at x, y, one line height plus one apart, with no background,
        // wrapping or offset; the real class draws the tooltip at the end of the frame beside the
        // mouse.
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        Screen.getTooltipFromItem(Minecraft.getInstance(), stack).forEach(line -> elements.add(Either.left(line)));
        NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, elements));
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (Either<FormattedText, TooltipComponent> element : elements) {
            if (element.left().isPresent()) {
                FormattedCharSequence line = FormattedCharSequence.forward(element.left().get().getString(), Style.EMPTY);
                lines.add(line);
                text(font, line, x, y, -1);
                y += font.lineHeight + 1;
            } else {
                ClientTooltipComponent component = ClientLoading.TOOLTIP_FACTORIES.get(element.right().get().getClass())
                        .apply(element.right().get());
                component.extractImage(font, x, y, component.getWidth(font), component.getHeight(font), this);
                y += component.getHeight(font);
            }
        }
        tooltip = lines;
    }

    public List<Fill> fills() {
        return fills;
    }

    public List<String> drawnText() {
        return drawnText;
    }

    @Nullable
    public List<FormattedCharSequence> tooltip() {
        return tooltip;
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {
    }
}
