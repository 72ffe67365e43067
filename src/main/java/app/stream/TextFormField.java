package app.stream;

/** A text input of a page drawing. */
public class TextFormField extends FormWidget {
    private final String value;
    private final boolean interactive;
    private Font font;
    private long mask;
    private float alignment;
    private int flags;

    public TextFormField(String name, long position, long size, boolean interactive, String value, Color borderColor) {
        super(name, position, size, borderColor);
        this.interactive = interactive;
        this.value = value;
    }

    public TextFormField(String name, long position, long size, Font font, long mask, float alignment, String value, Color borderColor) {
        super(name, position, size, borderColor);
        this.interactive = true;
        this.font = font;
        this.mask = mask;
        this.alignment = alignment;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * The box, and the value in it on the box's baseline: in the field's font, else (an interactive
     * field carries none) in a plain font that fills the box's line.
     */
    @Override
    protected void paintContent(java.awt.Graphics2D g) {
        super.paintContent(g);
        Rect r = contentBounds();
        // With no value, or a box with no height, nothing is written; a zero height would also
        // give a zero-size font.
        if (value == null || value.isEmpty() || r.getHeight() <= 0) {
            return;
        }
        // With no font, the size is the box height divided by 1.2, so one line at 1.2 times the
        // font size fills the box. A 24-point box gives a 20-point font.
        java.awt.Font awt = font != null ? font.toAwtFont() : new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 1).deriveFont(r.getHeight() / 1.2f);
        g.setFont(awt);
        g.setColor(java.awt.Color.BLACK);
        // The baseline sits the font's descent above the bottom of the box, one point in from the
        // left edge.
        g.drawString(value, r.getX() + 1, r.getY() + r.getHeight() - g.getFontMetrics().getDescent());
    }
}
