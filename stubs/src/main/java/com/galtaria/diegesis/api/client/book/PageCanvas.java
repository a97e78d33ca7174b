// Stand-in for com.galtaria.diegesis.api.client.book.PageCanvas: only the members this mod calls.
package com.galtaria.diegesis.api.client.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

// One page being drawn, in page units: it keeps what is drawn on it (text, items, shapes,
// tooltips and links) for the book screen to render and hit-test.
public class PageCanvas {
    // Page units between two lines of text at scale 1.
    public static final float LINE = 9f;

    private final Font font;
    private final float width;
    private final float left;
    private final boolean leftPage;
    private final float time;
    private final float mouseX;
    private final float mouseY;
    private final List<Text> texts = new ArrayList<>();
    private final List<Icon> items = new ArrayList<>();
    private final List<Shape> shapes = new ArrayList<>();
    private final List<Tooltip> tooltips = new ArrayList<>();
    private final List<Link> links = new ArrayList<>();

    // left: where the page's writable area starts; the mouse is NaN when it is off the page.
    public PageCanvas(Font font, float width, float left, boolean leftPage, float time, float mouseX, float mouseY) {
        this.font = font;
        this.width = width;
        this.left = left;
        this.leftPage = leftPage;
        this.time = time;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public float width() {
        return width;
    }

    public float left() {
        return left;
    }

    public float middle() {
        return (left + width) / 2f;
    }

    public boolean leftPage() {
        return leftPage;
    }

    // Seconds the book has been open.
    public float time() {
        return time;
    }

    public boolean hovered(float x, float y, float w, float h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    public float measure(Component text, float scale) {
        return font.width(text) * scale;
    }

    public void text(Component text, float x, float y, float scale) {
        texts.add(new Text(text, x, y, scale, Float.POSITIVE_INFINITY, 1));
    }

    public void centred(Component text, float y, float scale) {
        text(text, middle() - measure(text, scale) / 2f, y, scale);
    }

    // Text wrapped to a width, at most maxLines lines; returns the height it takes.
    public float wrapped(Component text, float x, float y, float width, float scale, int maxLines) {
        int lines = Math.min(maxLines, Math.max(1, font.split(text, (int) (width / scale)).size()));
        texts.add(new Text(text, x, y, scale, width, lines));
        return lines * LINE * scale;
    }

    public void item(ItemStack stack, float x, float y, float size) {
        items.add(new Icon(stack, x, y, size, 0));
    }

    // The item's shape alone, filled with one ARGB colour.
    public void silhouette(ItemStack stack, float x, float y, float size, int colour) {
        items.add(new Icon(stack, x, y, size, colour));
    }

    public void rect(float x, float y, float w, float h, int colour, int layer) {
        shapes.add(new Shape(x, y, w, h, colour, layer, false));
    }

    public void outline(float x, float y, float w, float h, int colour, int layer) {
        shapes.add(new Shape(x, y, w, h, colour, layer, true));
    }

    public void tooltip(float x, float y, float w, float h, List<? extends Component> lines) {
        tooltips.add(new Tooltip(x, y, w, h, List.copyOf(lines), ItemStack.EMPTY));
    }

    public void tooltip(float x, float y, float w, float h, ItemStack stack) {
        tooltips.add(new Tooltip(x, y, w, h, List.of(), stack));
    }

    // A click in the area turns to the page with this key.
    public void link(float x, float y, float w, float h, String page) {
        links.add(new Link(x, y, w, h, page));
    }

    public List<Text> texts() {
        return Collections.unmodifiableList(texts);
    }

    public List<Icon> items() {
        return Collections.unmodifiableList(items);
    }

    public List<Shape> shapes() {
        return Collections.unmodifiableList(shapes);
    }

    public List<Tooltip> tooltips() {
        return Collections.unmodifiableList(tooltips);
    }

    public List<Link> links() {
        return Collections.unmodifiableList(links);
    }

    public record Text(Component text, float x, float y, float scale, float width, int lines) {}

    // silhouette is 0 for the item itself.
    public record Icon(ItemStack stack, float x, float y, float size, int silhouette) {}

    public record Shape(float x, float y, float w, float h, int colour, int layer, boolean outline) {}

    // Either tooltip lines or a stack whose own tooltip shows.
    public record Tooltip(float x, float y, float w, float h, List<Component> lines, ItemStack stack) {}

    public record Link(float x, float y, float w, float h, String page) {
        public boolean contains(float px, float py) {
            return px >= x && px < x + w && py >= y && py < y + h;
        }
    }
}
