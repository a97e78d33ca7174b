// Stand-in for net.minecraft.client.gui.Font: measures and wraps text; every glyph is 6 pixels wide here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.getString());
    }

    /**
     * Cuts at whole glyphs, so a width of 20 keeps 3 characters; Minecraft sums each glyph's own
     * width.
     */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / ADVANCE);
        return text.codePointCount(0, text.length()) <= chars ? text : text.substring(0, text.offsetByCodePoints(0, chars));
    }

    // Wraps at spaces (or inside a word too long for a line) and at line breaks, keeping each run's style.
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        StringBuilder chars = new StringBuilder();
        List<Style> styles = new ArrayList<>();
        if (text instanceof Component component) {
            component.getVisualOrderText().accept((style, run) -> {
                chars.append(run);
                for (int i = 0; i < run.length(); i++) {
                    styles.add(style);
                }
            });
        } else {
            chars.append(text.getString());
            for (int i = 0; i < chars.length(); i++) {
                styles.add(Style.EMPTY);
            }
        }
        // Wrap width in whole glyphs, at least one: a width of 20 fits 3 per line, where Minecraft
        // measures each glyph and style.
        int perLine = Math.max(1, maxWidth / ADVANCE);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start <= chars.length()) {
            int newline = chars.indexOf("\n", start);
            int limit = newline < 0 ? chars.length() : newline;
            int end = limit;
            if (end - start > perLine) {
                end = chars.lastIndexOf(" ", start + perLine);
                end = end > start ? end : start + perLine;
            }
            lines.add(line(chars, styles, start, end));
            start = end;
            if (start < chars.length() && (chars.charAt(start) == ' ' || chars.charAt(start) == '\n')) {
                start++;
            } else if (start == chars.length()) {
                break;
            }
        }
        return lines;
    }

    private static FormattedCharSequence line(CharSequence chars, List<Style> styles, int start, int end) {
        List<FormattedCharSequence> runs = new ArrayList<>();
        int from = start;
        for (int i = start + 1; i <= end; i++) {
            if (i == end || !styles.get(i).equals(styles.get(from))) {
                runs.add(FormattedCharSequence.forward(chars.subSequence(from, i).toString(), styles.get(from)));
                from = i;
            }
        }
        return FormattedCharSequence.composite(runs);
    }
}
