package com.galtaria.handson_fishing.client.journal;

import com.galtaria.diegesis.api.client.book.PageCanvas;

import net.minecraft.util.Mth;

/**
 * The Angler's Journal's hand: a restricted palette of muted ink colours, little drawn
 * diagrams rendered straight onto a page through PageCanvas, and the small widgets the pages
 * reuse. No smooth shapes and no gradients: every diagram in the book is made of inked dots and
 * thin lines.
 */
final class Ink {

    /** Dark ink and muted accents. */
    static final int PEN = 0xff4a3418;       // dark diagram ink
    /**
     * The high byte is alpha: these inks are opaque, while RULE, GROOVE and WELL are translucent.
     */
    static final int SOFT = 0xff7a5c3a;      // arrows, step rings
    static final int FAINT = 0xffb8a27e;     // pale ink: waiting paths, keycap edges
    static final int WATER = 0xff3c7a8a;     // teal accent: moving paths, pressed buttons
    static final int GOLD = 0xffc08a1e;      // gold accent
    static final int RULE = 0x505a3c18;      // thin inked rules between blocks of prose
    static final int GROOVE = 0x3a5a3c18;    // progress bar backgrounds
    static final int WELL = 0x285a3c18;      // a cell in a diagram

    /** The right limit for headings in the prose column. */
    static final float RIBBON_LEFT = 60;

    private Ink() {
    }

    // ------------------------------------------------------------------ ink

    /** One inked point: the atom all of the book's line drawing is made of. */
    static void dot(PageCanvas canvas, float x, float y, int colour) {
        canvas.rect(Math.round(x), Math.round(y), 1, 1, colour, 2);
    }

    /**
     * A curve stroked one ink point at a time. {@code shown} reveals only the first part of it,
     * which is the whole animation: the same path everywhere, drawn rather than blitted.
     */
    static void path(PageCanvas canvas, float x0, float y0, float cx, float cy, float x1, float y1,
                     float shown, int colour) {
        // One dot per 2.5 units of the control polygon's length, with at least two intervals. A
        // length of 25 gives 10 intervals and 11 dots.
        int dots = Math.max(2, (int) (length(x0, y0, cx, cy, x1, y1) / 2.5f));
        // shown is clamped, and dot 0 is always drawn, even at shown 0.
        int last = Math.round(dots * Mth.clamp(shown, 0, 1));
        for (int i = 0; i <= last; i++) {
            float t = i / (float) dots;
            dot(canvas, bezier(x0, cx, x1, t), bezier(y0, cy, y1, t), colour);
        }
    }

    /** An arrow in broad ink strokes: a stroked curve with two little hooks at its head. */
    static void arrow(PageCanvas canvas, float x0, float y0, float cx, float cy, float x1, float y1,
                      int colour) {
        path(canvas, x0, y0, cx, cy, x1, y1, 1, colour);
        // The vector from the control point to the end is the curve's direction at t = 1, so the
        // head follows the curve.
        head(canvas, x1, y1, x1 - cx, y1 - cy, colour);
    }

    static void head(PageCanvas canvas, float x, float y, float dx, float dy, int colour) {
        float length = Mth.sqrt(dx * dx + dy * dy);
        // A control point on the end gives no direction; drawing no head avoids dividing by zero.
        if (length <= 0) return;
        dx /= length;
        dy /= length;
        // Two hooks, swept back at about 40°.
        for (int side = -1; side <= 1; side += 2) {
            float cos = Mth.cos(0.7f);
            float sin = Mth.sin(0.7f) * side;
            // The direction is rotated by ±0.7 radians and reversed, so both hooks trail back from
            // the tip. Each hook is four dots.
            float hookX = -(dx * cos - dy * sin);
            float hookY = -(dx * sin + dy * cos);
            for (int i = 0; i <= 3; i++) {
                dot(canvas, x + hookX * i, y + hookY * i, colour);
            }
        }
    }

    /** A 9×11 mouse, with the left or right button lit when pressed. */
    static void mouse(PageCanvas canvas, float x, float y, boolean right, boolean pressed) {
        // Colour 0 makes pattern() draw nothing, so an unpressed button stays hollow.
        int lit = pressed ? WATER : 0;
        pattern(canvas, MOUSE, x, y, '#', PEN);
        pattern(canvas, MOUSE, x, y, right ? 'r' : 'l', lit);
    }

    /**
     * Nine wide, eleven tall. The 'l' and 'r' cells are the buttons, filled on their own over the
     * '#' outline.
     */
    private static final String[] MOUSE = {
            "..#####..",
            ".#ll#rr#.",
            "#lll#rrr#",
            "#lll#rrr#",
            "#########",
            "#.......#",
            "#.......#",
            "#.......#",
            "#.......#",
            ".#.....#.",
            "..#####..",
    };

    /** A keycap with the key's name on it. Returns its width, to place the next one. */
    static float key(PageCanvas canvas, net.minecraft.network.chat.Component name, float x, float y) {
        float textScale = 0.45f;
        float pad = 2.5f;
        // The text width plus 2.5 on each side; the height is always 8, with a faint underline at
        // y + 6.
        float w = canvas.measure(name, textScale) + pad * 2;
        canvas.outline(x, y, w, 8, PEN, 1);
        canvas.rect(x + 1, y + 6, w - 2, 1, FAINT, 1);
        canvas.text(name, x + pad, y + 1.6f, textScale);
        return w;
    }

    /** The plus between two keys of a chord. */
    static void plus(PageCanvas canvas, float x, float y) {
        canvas.rect(x + 2, y, 1, 5, PEN, 1);
        canvas.rect(x, y + 2, 5, 1, PEN, 1);
    }

    /** A step number in an inked ring. */
    static void number(PageCanvas canvas, int n, float x, float y) {
        pattern(canvas, RING, x, y, '#', SOFT);
        net.minecraft.network.chat.Component num = net.minecraft.network.chat.Component.literal(String.valueOf(n));
        float textScale = 0.6f;
        // Centres the digit in the 9-wide ring, nudged 0.3 right.
        canvas.text(num, x + (9 - canvas.measure(num, textScale)) / 2 + 0.3f, y + 1.9f, textScale);
    }

    private static final String[] RING = {
            "..#####..",
            ".#.....#.",
            "#.......#",
            "#.......#",
            "#.......#",
            "#.......#",
            "#.......#",
            ".#.....#.",
            "..#####..",
    };

    // ------------------------------------------------------------------ widgets

    /** A section heading strong enough to carry. */
    static void heading(PageCanvas canvas, net.minecraft.network.chat.Component text,
                        float x, float right, float y, float scale) {
        float w = canvas.measure(text, scale);
        float room = right - x;
        // For example, scale 0.75 with text measuring 60 and room 40 gives 0.75 · 40 / 60 = 0.5.
        float s = w > room ? scale * room / w : scale; // shrink one that will not fit
        // Shrunk text is lowered by 4 per unit of scale lost, so it stays nearer the middle of the
        // full-size line.
        canvas.text(text, x, y + (scale - s) * 4, s);
    }

    /** A heading printed in the prose column, flush with its wrapped lines. */
    static void rightHeading(PageCanvas canvas, net.minecraft.network.chat.Component text,
                             float y, float scale) {
        heading(canvas, text, canvas.left() + 3, RIBBON_LEFT, y, scale);
    }

    /** A thin horizontal rule between blocks of prose. */
    static void rule(PageCanvas canvas, float x, float y, float width) {
        canvas.rect(x, y, width, 0.6f, RULE, 0);
    }

    /** A progress bar: a groove with a fill proportional to {@code share}. */
    static void bar(PageCanvas canvas, float x, float y, float width, float share, int fill) {
        canvas.rect(x, y, width, 3, GROOVE, 0);
        // share is clamped, so the fill never overruns the groove or goes negative. An empty fill
        // is not drawn.
        float filled = width * Mth.clamp(share, 0, 1);
        if (filled > 0) canvas.rect(x, y, filled, 3, fill, 1);
    }

    /** Fills every cell of a glyph drawing whose pixel matches {@code mark} with {@code colour}. */
    static void pattern(PageCanvas canvas, String[] rows, float x, float y, char mark, int colour) {
        // Colour 0 means no ink at all.
        if (colour == 0) return;
        for (int rowY = 0; rowY < rows.length; rowY++) {
            String row = rows[rowY];
            int start = -1;
            // The column runs one past the end so that a run reaching the row's end is still
            // drawn. Each run of marks becomes one rect: "#####" is a single 5×1 fill.
            for (int col = 0; col <= row.length(); col++) {
                boolean on = col < row.length() && row.charAt(col) == mark;
                if (on && start < 0) start = col;
                else if (!on && start >= 0) {
                    canvas.rect(x + start, y + rowY, col - start, 1, colour, 2);
                    start = -1;
                }
            }
        }
    }

    // ------------------------------------------------------------------ the clocks

    /** Smoothstep: a slow start and a slow finish. */
    static float ease(float t) {
        t = Mth.clamp(t, 0, 1);
        // ease(0.5) = 0.5 and ease(0.25) ≈ 0.156: slow at both ends.
        return t * t * (3 - 2 * t);
    }

    /**
     * Quadratic Bezier: a at t = 0, b at t = 1, pulled toward the control point in between.
     */
    static float bezier(float a, float control, float b, float t) {
        float u = 1 - t;
        return u * u * a + 2 * u * t * control + t * t * b;
    }

    private static float length(float x0, float y0, float cx, float cy, float x1, float y1) {
        // The two legs of the control polygon, which is never shorter than the curve itself.
        return Mth.sqrt((cx - x0) * (cx - x0) + (cy - y0) * (cy - y0))
                + Mth.sqrt((x1 - cx) * (x1 - cx) + (y1 - cy) * (y1 - cy));
    }
}
