package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.LineStyle;
import app.stream.PointCodec;
import app.stream.Polyline;
import java.util.ArrayList;

/**
 * Places the underlines of a section's runs (the underline code of key 140: 3 double, any other
 * one line) under the baseline in the text colour; they are added after the text, when the
 * section ends.
 */
class BlockPlacer {
    private final PositionedFrame canvas;
    private final ArrayList<Drawable> placed = new ArrayList<>();

    BlockPlacer(PositionedFrame canvas) {
        this.canvas = canvas;
    }

    void place(FormFieldNode node) throws Exception {
        // Nothing is underlined below the page or without width.
        int code = node.getStyle().getUnderline();
        if (code == 0 || node.isBelowPage() || node.getWidth() == 0) {
            return;
        }
        float height = node.getStyle().getScaledHeight(true);
        // The first line lies a tenth of the scaled font height below the baseline, and a double
        // underline adds one at a fifth: height 20 gives 2 and 4.
        place(node, PointCodec.getY(node.getPosition()) + height * 0.1f);
        if (code == 3) {
            place(node, PointCodec.getY(node.getPosition()) + height * 0.2f);
        }
    }

    private void place(FormFieldNode node, float y) throws Exception {
        float x = PointCodec.getX(node.getPosition());
        Polyline line = Polyline.of(canvas.toCanvas(PointCodec.encode(x, y)),
                canvas.toCanvas(PointCodec.encode(x + node.getVisibleHeight(), y)));
        // The thickness is 5% of the scaled height: 20 gives 1.
        line.setStyle(new LineStyle(canvas.mapColor(node.getStyle().getFontColor()), node.getStyle().getScaledHeight(true) * 0.05f));
        // With font metrics the line goes through their decorate; otherwise it is added as it is.
        placed.add(node.getLayoutBox().getFontMetrics() != null ? node.getLayoutBox().getFontMetrics().decorate(line) : line);
    }

    /**
     * Lines are held until the section ends so they draw over the text; clearing keeps each from
     * being added twice.
     */
    void finish() {
        for (Drawable line : placed) {
            canvas.add(line);
        }
        placed.clear();
    }
}
