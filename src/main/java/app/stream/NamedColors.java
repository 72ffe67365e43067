/*
 * Builds a fixed table of lowercase colour names at class load and looks names up in it. A found
 * colour is split into red, green and blue bytes for a ResultValue; ResultValue.EMPTY means no
 * match.
 */
package app.stream;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The basic named colours of HTML and CSS. */
public final class NamedColors {
    private static final Map<String, Integer> COLORS = new HashMap<>();

    static {
        // The names and their 0xRRGGBB values alternate, which is why the loop steps by two.
        // Spelling variants such as "grey" and "magenta" appear as separate entries.
        Object[] table = { "black", 0x000000, "silver", 0xC0C0C0, "gray", 0x808080, "grey", 0x808080,
            "white", 0xFFFFFF, "maroon", 0x800000, "red", 0xFF0000, "purple", 0x800080, "fuchsia", 0xFF00FF,
            "magenta", 0xFF00FF, "green", 0x008000, "lime", 0x00FF00, "olive", 0x808000, "yellow", 0xFFFF00,
            "navy", 0x000080, "blue", 0x0000FF, "teal", 0x008080, "aqua", 0x00FFFF, "cyan", 0x00FFFF,
            "orange", 0xFFA500, "pink", 0xFFC0CB, "brown", 0xA52A2A, "gold", 0xFFD700, "violet", 0xEE82EE,
            "indigo", 0x4B0082, "lightgray", 0xD3D3D3, "lightgrey", 0xD3D3D3, "darkgray", 0xA9A9A9,
            "darkgrey", 0xA9A9A9, "darkred", 0x8B0000, "darkgreen", 0x006400, "darkblue", 0x00008B };
        for (int i = 0; i < table.length; i += 2) {
            COLORS.put((String) table[i], (Integer) table[i + 1]);
        }
    }

    private NamedColors() {
    }

    /** The colour of the name, or {@link ResultValue#EMPTY} when it is not a colour name. */
    public static ResultValue lookup(String name) {
        // Surrounding spaces are trimmed and the text is lowercased in the root locale, so " Red "
        // matches. A null name gives EMPTY.
        Integer rgb = name == null ? null : COLORS.get(name.trim().toLowerCase(Locale.ROOT));
        // Example: orange 0xFFA500 gives 255, 165 and 0.
        return rgb == null ? ResultValue.EMPTY : new ResultValue(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff);
    }
}
