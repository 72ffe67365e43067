package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.PointCodec;
import app.stream.Polyline;

/**
 * Lays out the entries of a chart's legend from its origin down: each entry is a key (a square, or
 * a sample line) and the entry's text in the chart's label font, one line apart. With grouped
 * (varied colours) there is one entry per category, else one per series.
 */
class LabelRenderer {
    private final Group group = new Group();
    private final ChartOptions options;
    private final boolean grouped;
    private float y;

    LabelRenderer(ChartOptions options, boolean grouped) {
        this.options = options;
        this.grouped = grouped;
    }

    boolean isGrouped() {
        return this.grouped;
    }

    /** The text of the entries. */
    ChartTextStyle getStyle() {
        return this.options.getTextStyle();
    }

    Group getGroup() {
        return this.group;
    }

    private float lineHeight() {
        return this.options.getTextStyle().fontSize * 1.5f;
    }

    /** An entry with the key and the text. */
    void write(LabelBuilder key, String text) {
        Group keyGroup = key.getGroup();
        // A fresh matrix replaces any earlier transform of the key, so a reused key is not shifted
        // twice.
        keyGroup.setTransform(new app.stream.Matrix());
        // Centres a key one font size tall in its line: the line is 1.5 font sizes, so font 10
        // gives a line of 15 and the key sits at y + 2.5.
        keyGroup.getTransform().translate(0f, this.y + (lineHeight() - this.options.getTextStyle().fontSize) / 2);
        this.group.add(keyGroup);
        addText(text);
    }

    /** Where the sample line of the next entry runs: two label heights long, at the middle of the line. */
    SampleLine getSampleLine() {
        // Read before addEntry, because addText moves y on to the next line.
        float middle = this.y + lineHeight() / 2;
        return new SampleLine(PointCodec.pack(0f, middle), PointCodec.pack(this.options.getTextStyle().fontSize * 2, middle));
    }

    /** The two ends of a legend entry's sample line. */
    static final class SampleLine {
        private final long start;
        private final long end;

        SampleLine(long start, long end) {
            this.start = start;
            this.end = end;
        }

        long getStart() {
            return this.start;
        }

        long getEnd() {
            return this.end;
        }
    }

    /** An entry with a sample line for key (a trendline's). */
    void addEntry(Polyline sample, String text) {
        // The sample keeps the place it was built with; nothing here moves it, so it must come
        // from getSampleLine for this same entry.
        this.group.add(sample);
        addText(text);
    }

    private void addText(String text) {
        LabelLayout label = LabelLayout.create(text, null, null, this.options.getTextStyle().getTextFont(),
                this.options.getTextStyle().fontSize, this.options.getFontSet(), this.options, 0, false);
        // The text starts 2.5 font sizes in: past the 2-font-size sample line, plus half a font
        // size of gap.
        label.getGroup().getTransform().translate(this.options.getTextStyle().fontSize * 2.5f, this.y);
        this.group.add(label.getGroup());
        // Only the text advances y, so write and addEntry each take exactly one line.
        this.y += lineHeight();
    }
}
