package com.calnodor.layout;

import java.awt.Color;
import java.util.ArrayList;

/**
 * The background colours of the open elements: a block's (and the blocks it stands in, up to the
 * body or a table part) shades its paragraphs, an inline element's (and the inline elements it
 * stands in) its runs, the body's fills the page. A table's own colour fills its cells
 * (BackgroundApplier); the blocks round it shade the cells that have none.
 */
class BackgroundPainter {
    private final ArrayList<ElementFrame> open = new ArrayList<>();

    /**
     * Every push must be matched by one pop as elements close; pop on an empty stack throws.
     */
    void push(ElementFrame frame) {
        open.add(frame);
    }

    void pop() {
        open.remove(open.size() - 1);
    }

    /**
     * The colour of the nearest open element that sets one, from the given depth below the top,
     * walking out over block frames (blocks) or inline frames (!blocks); the body and table parts
     * end the walk.
     */
    private Color nearest(int from, boolean blocks) {
        // from is the number of frames below the top that are passed over; 1 skips the top frame.
        for (int i = open.size() - 1 - from; i >= 0; i--) {
            ElementFrame frame = open.get(i);
            // A frame of the other kind ends the walk. A run takes colours only from the inline
            // elements directly round it, never from a block beyond them.
            if (frame.block != blocks || "body".equals(frame.element.getTagName())
                    || frame.getStyle().getValue("display").startsWith("table")) {
                return null;
            }
            Color color = BackgroundApplier.color(frame.getStyle());
            if (color != null) {
                return color;
            }
        }
        return null;
    }

    /** A clear shading (w:shd val clear) of the colour, as the readers store it under 370, 1460 and 3170. */
    private static FillSpec shading(Color color) {
        FillSpec fill = new FillSpec();
        // getRGB carries the alpha byte too, so the stored colour keeps its transparency.
        fill.setBackColor(new app.stream.ArgbColor(color.getRGB()));
        return fill;
    }

    void applyToParagraph(ParagraphBox paragraph) {
        Color color = nearest(0, true);
        if (color != null) {
            paragraph.setShading(shading(color));
        }
    }

    void applyToRun(InlineRun run) {
        Color color = nearest(0, false);
        if (color != null) {
            run.setShading(shading(color));
        }
    }

    void applyToTable(Table table) throws Exception {
        // The top frame is the table's own: its colour is BackgroundApplier's.
        Color color = nearest(1, true);
        if (color != null) {
            BackgroundApplier.fillEmptyCells(table, color);
        }
    }

    void applyToDocument(Document2 document, byte[] image, StyleProperty backgroundImage) throws Exception {
        // Only the top frame's own colour is used, with no walk outward; an empty stack gives no
        // page colour.
        Color color = open.isEmpty() ? null : BackgroundApplier.color(open.get(open.size() - 1).getStyle());
        if (color != null) {
            document.setPageColor(color.getRGB());
        }
        if (image != null) {
            // The background-image: the picture of the page background shape, with no fill of its own.
            AutoShape shape = document.getBackgroundShape();
            if (shape == null) {
                // An existing background shape is reused, so a new image only replaces its
                // picture.
                shape = new AutoShape(document, 75);
                shape.setFillVisible(false);
                document.setBackgroundShape(shape);
            }
            shape.getGeometry().setImage(image);
        }
        // Display is switched on whenever a background shape exists, including one set before this
        // call with no image now.
        if (document.getBackgroundShape() != null) {
            document.getDisplaySettings().setDisplayBackground(true);
        }
    }
}
