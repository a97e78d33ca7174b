package com.galtaria.handson_fishing.client.stats;

import com.galtaria.handson_fishing.client.station.RodBehavior;
import com.galtaria.handson_fishing.rod.Stat;
import com.galtaria.handson_fishing.rod.TackleStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * The pull-out stat sidebar for the station's build screen. Docked to the screen's right edge,
 * it slides in when the screen opens and shows each stat as an effect icon beside a bar of
 * segments. Hovering it pops it open to show the rod's name, what it holds, the stat titles and
 * counts, its features and the part being previewed. Segments a previewed part would add or
 * remove pulse green or red.
 */
public final class RodStatsPanel {
    /** Uniform inset from the panel edge. Icons sit this far right of the left edge; the
     *  counts and segments this far left of the right edge. */
    private static final int PAD = 5;
    /**
     * Pitch of one stat row in pixels. The rows' block is rows * ROW - 2 tall, so the last row's
     * trailing gap is dropped.
     */
    private static final int ROW = 11;
    /**
     * Segment width, segment height and the gap between segments. Six of them make a bar 6 * (5 +
     * 1) - 1 = 35px wide.
     */
    private static final int SEGMENT = 5;
    private static final int SEGMENT_H = 4;
    private static final int GAP = 1;
    /** Gap between the resting panel and the screen edge. */
    private static final int MARGIN = 6;
    /** Seconds to slide in from the edge once the screen opens. */
    private static final float SLIDE = 0.25f;
    /** Seconds for the panel to pop open / closed (a tooltip-like pop, not a slow drag). */
    private static final float OPEN = 0.16f;
    /** Seconds for a full pulse on the segments a previewed part would change. */
    private static final float PULSE = 1.2f;
    private static final float Z = 200f;

    /**
     * Resting body colour. fillCard blends it toward BODY_OPEN by the eased openness.
     */
    private static final int BODY = 0xb0161210;
    /** The body once the panel has popped open, more opaque. */
    private static final int BODY_OPEN = 0xe01a1512;
    private static final int BORDER = 0x705a4836;
    private static final int RULE = 0x505a4836;

    private static final int NAME = 0xffffffff;
    private static final int LABEL = 0xffc9bca6;
    private static final int DIM = 0xff9a8e7c;
    /**
     * PLAIN and OVER fill a segment the rod keeps: PLAIN within a main stat's first three, OVER
     * beyond them. UNDER and EMPTY mark unfilled ones in the same two bands.
     */
    private static final int PLAIN = 0xffe9ddb8;
    private static final int OVER = 0xfff2c14e;
    private static final int UNDER = 0xff6a2a25;
    private static final int EMPTY = 0xff3a322a;
    private static final int GOOD = 0xff7fd36a;
    private static final int BAD = 0xffe0645a;
    /** The carried part named under the rows. */
    private static final int PART = 0xffffe08a;

    /** The inventory slot the cursor was last over (for hover-in preview), and when. */
    private static ItemStack hovered = ItemStack.EMPTY;
    /**
     * Milliseconds; preview() only honours the hovered stack for 100ms after this.
     */
    private static long hoveredAt;

    /** When the screen opened, for the slide-in; -1 until the first frame after a fresh open. */
    private static long openedAt = -1L;
    /** The previous render frame's time, to step the open pop in real seconds. */
    private static long lastFrame;
    /** The pop's openness in 0..1 — stepped toward 1 while hovered, back to 0 once clear. */
    private static float open;
    /** The last laid-out panel box, so hovering it can hold it open. */
    private static int lastX0, lastY0, lastX1, lastY1;

    private RodStatsPanel() {
    }

    /** A slot got hovered — remember it so the panel can preview the part without a click. */
    public static void hovered(ItemStack stack) {
        hovered = stack;
        hoveredAt = System.currentTimeMillis();
    }

    public static void onRender(ScreenEvent.Render.Post event) {
        ItemStack rod = RodBehavior.building();
        // With no rod, or on another screen, this resets, so the next open slides in again and
        // starts closed.
        if (rod.isEmpty() || event.getScreen() != RodBehavior.screen()) {
            openedAt = -1L;
            open = 0f;
            return;
        }
        long now = System.currentTimeMillis();
        // First frame of an open: seeding lastFrame makes dt 0, and the previous open's box is
        // dropped.
        if (openedAt < 0L) {
            openedAt = now;
            lastFrame = now;
            lastX0 = lastY0 = lastX1 = lastY1 = 0;
        }
        // Step the pop in real seconds, capped so a stalled frame can't jump it.
        float dt = Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        int mouseX = event.getMouseX(), mouseY = event.getMouseY();
        // The hit test uses last frame's box, because this frame's layout depends on the openness
        // being decided here. The 2px slack keeps the edge from flickering as the panel widens.
        boolean wantOpen = mouseX >= lastX0 - 2 && mouseX < lastX1 + 2
                && mouseY >= lastY0 - 2 && mouseY < lastY1 + 2;
        // At 60 fps dt is about 0.0167, so each frame moves about 0.104 and a full pop takes about
        // 10 frames. The 0.1 cap limits a stalled frame to 0.625.
        open = Mth.clamp(open + (wantOpen ? dt : -dt) / OPEN, 0f, 1f);

        ItemStack part = preview();
        TackleStats stats = TackleStats.of(rod);
        TackleStats preview = part.isEmpty() ? null : TackleStats.withPart(rod, part);
        // A part that changes nothing is not named in the footer and pulses no segments.
        if (preview == null || same(stats, preview)) {
            // Nothing previewed, or a part that changes nothing: show the rod as it is.
            part = ItemStack.EMPTY;
            preview = stats;
        }
        draw(event.getGuiGraphics(), rod, part, stats, preview, mouseX, mouseY, now);
    }

    /** Whether two profiles show the same stats, reel and features. */
    private static boolean same(TackleStats a, TackleStats b) {
        for (Stat stat : Stat.values()) {
            if (a.get(stat) != b.get(stat)) return false;
        }
        return a.hasReel() == b.hasReel() && a.features().equals(b.features());
    }

    /** The item to preview: the one you're dragging, else the slot you're hovering (held for a
     *  beat so slipping to the panel can't flicker it off). */
    private static ItemStack preview() {
        Player player = Minecraft.getInstance().player;
        ItemStack carried = player == null ? ItemStack.EMPTY : player.containerMenu.getCarried();
        if (!carried.isEmpty()) return carried;
        // The 100ms hold outlasts the gap between leaving a slot and reaching the panel.
        return System.currentTimeMillis() - hoveredAt < 100 ? hovered : ItemStack.EMPTY;
    }

    /**
     * now is the rod's count, then is the count with the previewed part, and max is how many
     * segments to draw.
     */
    private record Row(Stat stat, int now, int then, int max) {
    }

    private static void draw(GuiGraphicsExtractor g, ItemStack rod, ItemStack part,
                             TackleStats stats, TackleStats then, int mx, int my, long now) {
        Font font = Minecraft.getInstance().font;
        float o = ease(open);
        List<Row> rows = rows(stats, then);
        int labels = 0;
        for (Row r : rows) {
            labels = Math.max(labels, font.width(r.stat().title()));
        }
        // Six segments, each a gap apart.
        int bar = Stat.MAX * (SEGMENT + GAP) - GAP;
        // Counts stay single digits up to 6, so the width of "6" plus 4 holds the count column.
        int number = font.width("6") + 4;
        int closedW = PAD + StatIcons.SIZE + 4 + bar + PAD;
        int openW = Math.max(PAD + StatIcons.SIZE + 4 + labels + 6 + bar + number + PAD, 124);
        int w = Math.round(Mth.lerp(o, closedW, openW));
        // Wrapping uses the fully open width, so text never reflows while the panel pops.
        int inW = openW - 2 * PAD;

        Component holds = Component.translatable("tooltip.handson_fishing.holds." + then.holdsUpTo());
        List<FormattedCharSequence> note = font.split(holds, inW - 20);
        // 6 top + max(18 for the item icon, 10 name + 10 per note line) + 4. With one note line
        // that is 30.
        int headH = 6 + Math.max(18, 10 + 10 * note.size()) + 4;
        List<FormattedCharSequence> features = new ArrayList<>();
        for (String feature : then.features()) {
            features.addAll(font.split(Component.literal("\u2022 ").append(Component.translatable(feature)), inW));
        }
        // Each feature line takes 10px after a 3px lead. The part row takes 23: a 1px step, the
        // rule, 4px, then the item.
        int footH = (features.isEmpty() ? 0 : 3 + features.size() * 10) + (part.isEmpty() ? 0 : 23);

        int sw = g.guiWidth(), sh = g.guiHeight();
        int rowsH = rows.size() * ROW - 2;
        // Slide in from the right edge after the screen opens.
        float s = Math.min(1f, (now - openedAt) / 1000f / SLIDE);
        // At s = 0, right = sw + closedW, which puts the closed panel just past the screen edge.
        // At s = 1 it rests MARGIN in.
        int right = sw - MARGIN + Math.round((1f - ease(s)) * (closedW + MARGIN));
        int x = right - w;
        // Rows stay centred, 8px high. Header and footer grow outward from them by o, so the rows
        // never move during the pop.
        int rowsTop = (sh - rowsH) / 2 - 8;
        int top = rowsTop - PAD - Math.round(o * headH);
        int bottom = rowsTop + rowsH + PAD + Math.round(o * footH);

        // Kept for the next frame's hover test.
        lastX0 = x;
        lastY0 = top;
        lastX1 = right;
        lastY1 = bottom;

        g.pose().pushMatrix();
        fillCard(g, x, top, right, bottom, o);
        // Clips everything inside the border, so header and footer are revealed by the growing
        // card.
        g.enableScissor(x + 1, top + 1, right - 1, bottom - 1);

        // Words fade in only on the late part of the pop.
        int alpha = Math.round(Mth.clamp((o - 0.35f) / 0.65f, 0f, 1f) * 0xff);
        boolean text = alpha >= 8;
        int left = x + PAD;
        if (text) {
            // Laid out at full header height. Only the card edge and scissor reveal it.
            int headY = rowsTop - PAD - headH + 6;
            g.item(rod, left, headY);
            int nameX = left + 20;
            g.text(font, font.plainSubstrByWidth(rod.getHoverName().getString(), inW - 20), nameX, headY,
                    alpha(NAME, alpha));
            // The holds note turns green or red when the preview raises or lowers the limit.
            int col = then.holdsUpTo() == stats.holdsUpTo() ? DIM
                    : then.holdsUpTo() > stats.holdsUpTo() ? GOOD : BAD;
            for (int i = 0; i < note.size(); i++) {
                g.text(font, note.get(i), nameX, headY + 10 + 10 * i, alpha(col, alpha));
            }
            g.fill(left, rowsTop - PAD - 1, right - PAD, rowsTop - PAD, alpha(RULE, alpha));
        }

        // Pulse runs from 0.1 to 1.0 once every PULSE seconds. Taking now modulo 100000 keeps the
        // float small enough to stay precise.
        float pulse = 0.55f + 0.45f * Mth.sin(now % 100000L / 1000f * Mth.TWO_PI / PULSE);
        // The bar slides left by the count column's width as the panel opens.
        int barX = right - PAD - Math.round(o * number) - bar;
        int y = rowsTop;
        Row hover = null;
        int hoverY = 0;
        if (text) {
            // Titles are clipped short of the bar while the panel is still widening.
            g.enableScissor(left, rowsTop - 1, barX - 3, rowsTop + rowsH + 1);
            int labelY = rowsTop;
            for (Row r : rows) {
                g.text(font, r.stat().title(), left + StatIcons.SIZE + 4, labelY + 1, alpha(LABEL, alpha));
                labelY += ROW;
            }
            g.disableScissor();
        }
        for (Row r : rows) {
            StatIcons.draw(g, r.stat(), left, y);
            if (text) {
                int numColor = r.then() == r.now() ? PLAIN : r.then() > r.now() ? GOOD : BAD;
                g.text(font, String.valueOf(r.then()), right - PAD - font.width(String.valueOf(r.then())),
                        y + 1, alpha(numColor, alpha));
            }
            segments(g, r, barX, y + 2, pulse);
            // Only counted once the panel is nearly open.
            if (o > 0.9f && mx >= x && mx < right && my >= y - 1 && my < y - 1 + ROW) {
                hover = r;
                hoverY = y;
            }
            y += ROW;
        }

        // The features, then the carried part named under the rows.
        if (text) {
            int footY = rowsTop + rowsH + PAD;
            if (!features.isEmpty()) {
                footY++;
                for (FormattedCharSequence line : features) {
                    g.text(font, line, left, footY, alpha(DIM, alpha));
                    footY += 10;
                }
            }
            if (!part.isEmpty()) {
                footY++;
                g.fill(left, footY, right - PAD, footY + 1, alpha(RULE, alpha));
                footY += 4;
                g.item(part, left, footY);
                g.text(font, font.plainSubstrByWidth(part.getHoverName().getString(), inW - 20), left + 20,
                        footY + 4, alpha(PART, alpha));
            }
        }
        // Closes the card scissor opened above.
        g.disableScissor();
        g.pose().popMatrix();

        // A hovered row's description as its own tooltip.
        if (hover != null) {
            List<FormattedCharSequence> lines = new ArrayList<>();
            lines.add(hover.stat().title().getVisualOrderText());
            lines.addAll(font.split(Component.translatable(hover.stat().key() + ".desc")
                            .withStyle(ChatFormatting.GRAY), 170));
            g.setTooltipForNextFrame(font, lines, x, hoverY + 10);
        }
    }

    private static List<Row> rows(TackleStats now, TackleStats then) {
        List<Row> rows = new ArrayList<>();
        for (Stat stat : Stat.values()) {
            // Reel-only stats are hidden unless one side has a reel. A side without one counts 0.
            if (stat.reelOnly() && !now.hasReel() && !then.hasReel()) continue;
            int a = stat.reelOnly() && !now.hasReel() ? 0 : now.get(stat);
            int b = stat.reelOnly() && !then.hasReel() ? 0 : then.get(stat);
            // Bonus stats only show when either side has some.
            if (stat.bonus() && a == 0 && b == 0) continue;
            // Bonus stats draw 3 segments and the others 6.
            rows.add(new Row(stat, a, b, stat.bonus() ? TackleStats.MAX_BONUS : Stat.MAX));
        }
        return rows;
    }

    private static void segments(GuiGraphicsExtractor g, Row row, int x, int y, float pulse) {
        // The first three segments of a main stat form a base band with its own colours. Bonus
        // stats have none.
        int plain = row.stat().bonus() ? 0 : Stat.NEUTRAL;
        for (int i = 0; i < row.max(); i++) {
            boolean have = i < row.now(), after = i < row.then();
            int color;
            if (have && after) {
                color = i < plain ? PLAIN : OVER;
            } else if (after) {
                color = alpha(GOOD, Math.round(0xff * pulse));
            } else if (have) {
                color = alpha(BAD, Math.round(0xff * pulse));
            } else {
                color = i < plain ? UNDER : EMPTY;
            }
            int sx = x + i * (SEGMENT + GAP);
            g.fill(sx, y, sx + SEGMENT, y + SEGMENT_H, color);
            // A 1px light band on top of every filled segment.
            if (have || after) g.fill(sx, y, sx + SEGMENT, y + 1, 0x40ffffff);
        }
    }

    // -- The panel's body --

    private static void fillCard(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, float blend) {
        int body = lerpColor(BODY, BODY_OPEN, blend);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, body);
        // Border with vanilla's stair-stepped corners.
        g.fill(x0 + 2, y0, x1 - 2, y0 + 1, BORDER);
        g.fill(x0 + 2, y1 - 1, x1 - 2, y1, BORDER);
        g.fill(x0, y0 + 2, x0 + 1, y1 - 2, BORDER);
        g.fill(x1 - 1, y0 + 2, x1, y1 - 2, BORDER);
        g.fill(x0 + 1, y0 + 1, x0 + 2, y0 + 2, BORDER);
        g.fill(x1 - 2, y0 + 1, x1 - 1, y0 + 2, BORDER);
        g.fill(x0 + 1, y1 - 2, x0 + 2, y1 - 1, BORDER);
        g.fill(x1 - 2, y1 - 2, x1 - 1, y1 - 1, BORDER);
    }

    private static float ease(float t) {
        float u = 1f - t;
        // Cubic ease-out: ease(0.5) = 0.875, so motion is fast early and settles at the end.
        return 1f - u * u * u;
    }

    /** The colour with its alpha scaled by 0..255. */
    private static int alpha(int argb, int alpha) {
        // Scales the colour's own alpha. For example, BODY's 0xb0 (176) at alpha 128 becomes 88.
        int a = Mth.clamp(alpha * (argb >>> 24) / 255, 0, 255);
        return (a << 24) | (argb & 0xffffff);
    }

    /** Linear blend of the four channels of two ARGB colours. */
    private static int lerpColor(int a, int b, float t) {
        int out = 0;
        // All four channels, alpha included. >>> keeps the top byte from sign-extending.
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xff;
            int cb = b >>> shift & 0xff;
            out |= Math.round(Mth.lerp(t, ca, cb)) << shift;
        }
        return out;
    }
}
