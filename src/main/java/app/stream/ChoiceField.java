package app.stream;

import java.util.ArrayList;
import java.util.List;

/** A drop-down list of a page drawing. */
public class ChoiceField extends FormWidget {
    private final List<Object> options;
    private final int selected;
    private final Color background;
    private Font font;

    public ChoiceField(long position, String name, List<?> options, int selected, Color borderColor, Color background) {
        // Size 0 is passed; contentBounds widens the box once a font is set.
        super(name, position, 0L, borderColor);
        // Copied, so later changes to the caller's list do not alter the entries.
        this.options = new ArrayList<>(options);
        this.selected = selected;
        this.background = background;
    }

    public List<Object> getOptions() {
        return options;
    }

    public int getSelected() {
        return selected;
    }

    /** The font the entries are drawn in. */
    public void setMode(Font font) {
        this.font = font;
    }

    private String selectedText() {
        // An index outside the options, including -1, shows as empty text.
        return selected >= 0 && selected < options.size() ? String.valueOf(options.get(selected)) : "";
    }

    /** The box holds the selected entry in the field's font, standing on the position and reaching up its line. */
    @Override
    protected Rect contentBounds() {
        Rect r = super.contentBounds();
        if (font == null) {
            return r;
        }
        // The box stands on the bottom of the base rectangle and reaches up one line: a base top
        // of 100 and height 0 with h 14 gives a top of 86.
        float h = font.getAscent() + font.getDescent();
        // The extra 2 leaves one unit on each side of the text.
        return new Rect(r.getX(), r.getY() + r.getHeight() - h, font.measureWidth(selectedText()) + 2, h);
    }

    /** The box, and the selected entry in it. */
    @Override
    protected void paintContent(java.awt.Graphics2D g) {
        super.paintContent(g);
        // Without a font, only the base box is drawn.
        if (font == null) {
            return;
        }
        Rect r = contentBounds();
        g.setFont(font.toAwtFont());
        g.setColor(java.awt.Color.BLACK);
        // The baseline sits one ascent below the top, one unit in from the left, inside the 2 of
        // padding.
        g.drawString(selectedText(), r.getX() + 1, r.getY() + font.getAscent());
    }
}
