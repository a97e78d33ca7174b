// Stand-in for net.minecraft.network.chat.contents.TranslatableContents: a translation key with arguments.
package net.minecraft.network.chat.contents;

import java.util.Arrays;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String resolve() {
        return format(Language.getInstance().getOrDefault(key));
    }

    // Fills %s and %n$s with the arguments in order or by index; %% is a percent sign.
    private String format(String template) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < template.length()) {
            char c = template.charAt(i);
            if (c != '%' || i + 1 >= template.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = template.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
            } else if (d == 's') {
                out.append(arg(next++));
                i += 2;
            } else {
                int j = i + 1;
                while (j < template.length() && Character.isDigit(template.charAt(j))) {
                    j++;
                }
                if (j > i + 1 && j + 1 < template.length() && template.charAt(j) == '$' && template.charAt(j + 1) == 's') {
                    out.append(arg(Integer.parseInt(template.substring(i + 1, j)) - 1));
                    i = j + 2;
                } else {
                    return template;
                }
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        // An out-of-range argument becomes empty text here; the game treats it as a format error
        // and shows the looked-up template unformatted.
        if (index < 0 || index >= args.length) {
            return "";
        }
        Object arg = args[index];
        return arg instanceof FormattedText text ? text.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
