// Stand-in for net.minecraft.util.FormattedCharSequence: styled text runs in reading order.
package net.minecraft.util;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.network.chat.Style;

/**
 * Minecraft passes code points to a sink that can stop early; this passes whole runs.
 */
public interface FormattedCharSequence {
    // Hands each run's style and text to the sink in order.
    void accept(BiConsumer<Style, String> sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> sink.accept(style, text);
    }

    static FormattedCharSequence composite(List<FormattedCharSequence> parts) {
        return sink -> parts.forEach(part -> part.accept(sink));
    }

    default String getString() {
        StringBuilder out = new StringBuilder();
        accept((style, text) -> out.append(text));
        return out.toString();
    }
}
