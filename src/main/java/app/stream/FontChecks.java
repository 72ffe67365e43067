package app.stream;

import java.util.Locale;

/** Tells symbol fonts (whose glyphs are pictures, not letters) from text fonts. */
public final class FontChecks {
    private FontChecks() {
    }

    public static boolean isSymbolFont(String name) {
        if (name == null) {
            return false;
        }
        // Case and surrounding spaces are ignored, so " Wingdings 2" counts as a symbol font.
        String n = name.trim().toLowerCase(Locale.ROOT);
        return n.equals("symbol") || n.startsWith("wingdings") || n.startsWith("webdings") || n.equals("marlett");
    }
}
