// Stand-in for net.minecraft.network.chat.contents.PlainTextContents: literal text contents.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public interface PlainTextContents extends ComponentContents {
    PlainTextContents EMPTY = new LiteralContents("");

    String text();

    static PlainTextContents create(String text) {
        return text.isEmpty() ? EMPTY : new LiteralContents(text);
    }

    record LiteralContents(String text) implements PlainTextContents {
        @Override
        public String resolve() {
            return text;
        }
    }
}
