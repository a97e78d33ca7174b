// Stand-in for net.minecraft.network.chat.Component: text built of contents, a style and sibling parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    static MutableComponent literal(String text) {
        return new MutableComponent(PlainTextContents.create(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return new MutableComponent(PlainTextContents.EMPTY);
    }

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolve());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    /**
     * Siblings are copied deeply here, whereas the game's copy puts the same sibling objects into
     * a new list.
     */
    default MutableComponent copy() {
        MutableComponent copy = new MutableComponent(getContents()).setStyle(getStyle());
        getSiblings().forEach(sibling -> copy.append(sibling.copy()));
        return copy;
    }

    /**
     * Parts are laid out in plain left-to-right order here; the game's method goes through
     * Language.getVisualOrder, which can reorder bidirectional text.
     */
    default FormattedCharSequence getVisualOrderText() {
        List<FormattedCharSequence> runs = new ArrayList<>();
        collectRuns(this, Style.EMPTY, runs);
        return FormattedCharSequence.composite(runs);
    }

    private static void collectRuns(Component part, Style parent, List<FormattedCharSequence> runs) {
        Style style = part.getStyle().applyTo(parent);
        String own = part.getContents().resolve();
        if (!own.isEmpty()) {
            runs.add(FormattedCharSequence.forward(own, style));
        }
        part.getSiblings().forEach(sibling -> collectRuns(sibling, style, runs));
    }
}
