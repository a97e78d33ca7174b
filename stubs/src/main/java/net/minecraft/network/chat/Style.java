// Stand-in for net.minecraft.network.chat.Style: an immutable text style; unset parts inherit from the parent.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/**
 * Only the color and five flags are kept here; the game's Style also carries click and hover
 * events, insertion text and font, which this stub drops.
 */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    private final Integer color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
                  Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, italic, underlined, strikethrough, obfuscated);
    }

    public Style withColor(ChatFormatting format) {
        return format.isColor() ? withColor(format.getColor()) : this;
    }

    public Style withBold(Boolean value) {
        return new Style(color, value, italic, underlined, strikethrough, obfuscated);
    }

    public Style withItalic(Boolean value) {
        return new Style(color, bold, value, underlined, strikethrough, obfuscated);
    }

    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> EMPTY;
            default -> withColor(format);
        };
    }

    public Style applyFormats(ChatFormatting... formats) {
        Style style = this;
        for (ChatFormatting format : formats) {
            style = style.applyFormat(format);
        }
        return style;
    }

    // This style over the parent's: what this style leaves unset comes from the parent.
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
            italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
            strikethrough != null ? strikethrough : parent.strikethrough,
            obfuscated != null ? obfuscated : parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(color, other.color) && Objects.equals(bold, other.bold)
            && Objects.equals(italic, other.italic) && Objects.equals(underlined, other.underlined)
            && Objects.equals(strikethrough, other.strikethrough) && Objects.equals(obfuscated, other.obfuscated);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
            + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
