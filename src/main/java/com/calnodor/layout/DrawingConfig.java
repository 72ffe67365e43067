package com.calnodor.layout;

import app.stream.Color;

/**
 * How a page drawing is made, read from the layout settings: the colour mode (0 normal, 1 preview,
 * from Config2.getColorMode), whether only the body is drawn, and the outline colours of the debug
 * frames around pages, columns, leaves and lines (none: no outline is drawn).
 */
class DrawingConfig {
    private final Config2 settings;

    DrawingConfig(Config2 settings) {
        this.settings = settings;
    }

    /** The document-level part of the settings (this object). */
    DrawingConfig getDocument() {
        return this;
    }

    int getMode() {
        // Without settings the colour mode is 0, normal drawing.
        return settings != null ? settings.getColorMode() : 0;
    }

    boolean isBodyOnly() {
        // These switches and outline colours are fixed and do not depend on the settings. Only the
        // colour mode reads Config2.
        return false;
    }

    boolean isFlattened() {
        return false;
    }

    Color getPageOutline() {
        return Color.NONE;
    }

    Color getColumnOutline() {
        return Color.NONE;
    }

    Color getLeafOutline() {
        return Color.NONE;
    }

    Color getPrimaryLeafOutline() {
        return Color.NONE;
    }

    Color getLineOutline() {
        return Color.NONE;
    }

    /** The page background drawn behind a section: none. */
    Color getBackground() {
        return Color.NONE;
    }

    /** A tab is drawn as its formatting mark (an arrow): off, as the other formatting marks. */
    boolean showCheckBoxes() {
        return false;
    }

    /** Spaces are drawn as their visible formatting marks (dots, degree signs): off, formatting marks are not shown. */
    boolean useSymbolGlyphs() {
        return false;
    }

    /** Paragraph marks and other end marks are not drawn. */
    boolean showEndMarks() {
        return false;
    }

    /** The colour of the debug frame around each line element: none. */
    Color getBorder() {
        return Color.NONE;
    }

    /** The change bars drawn beside changed lines: black, 0.75 points wide. */
    BarSettings getSettings() {
        // A new BarSettings is made on each call.
        return new BarSettings(app.stream.ResultValue.DEFAULT, 0.75F);
    }

    /** The colour and width of the change bars. */
    static final class BarSettings {
        private final app.stream.ResultValue value;
        private final float width;

        BarSettings(app.stream.ResultValue value, float width) {
            this.value = value;
            this.width = width;
        }

        app.stream.ResultValue getValue() {
            return value;
        }

        float getWidth() {
            return width;
        }
    }

    /** The layout settings the page is drawn with (Config2), null when not given. */
    Config2 getLayoutSettings() {
        // May be null. getMode is the only member that checks for that.
        return settings;
    }
}
