package app.stream;

import java.awt.font.TextLayout;

/** Measures laid out text. */
public final class TextMeasure {
    private TextMeasure() {
    }

    /** The advance of the layout in points; 0 for none. */
    public static float measureWidth(TextLayout layout) {
        // The advance includes trailing spaces; the visible advance would leave them out.
        return layout == null ? 0f : layout.getAdvance();
    }
}
