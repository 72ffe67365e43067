package internal;

import com.calnodor.layout.InlineRun;

/** The name of the font a list label is written in (WordML wx:font). */
public final class FontMapper {
    private FontMapper() {
    }

    /** The font's Latin (ascii) font name; null when the font names none. */
    public static String map(InlineRun font) throws Exception {
        // The name is returned as given, and null passes through.
        return font.getFontName(0);
    }
}
