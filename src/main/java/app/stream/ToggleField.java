package app.stream;

/** A check box or radio button of a page drawing. */
public class ToggleField extends FormWidget {
    private final long mask;
    private final Color background;
    private boolean checked;

    public ToggleField(long position, String name, long mask, Color borderColor, Color background) {
        // The size is 0; contentBounds takes the box size from the mask instead.
        super(name, position, 0L, borderColor);
        this.mask = mask;
        this.background = background;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The box is the mask's size (layout units), standing on the position and reaching up. */
    @Override
    protected Rect contentBounds() {
        Rect r = super.contentBounds();
        float w = Codes.toPoints(IntSizeCodec.widthOf(mask)), h = Codes.toPoints(IntSizeCodec.heightOf(mask));
        // Keeps the bottom edge of the base box and reaches up by the mask height.
        return new Rect(r.getX(), r.getY() + r.getHeight() - h, w, h);
    }

    /** The box, and a cross through it when the field is checked. */
    @Override
    protected void paintContent(java.awt.Graphics2D g) {
        super.paintContent(g);
        Rect r = contentBounds();
        // The cross joins opposite corners, in whatever colour and stroke g currently has.
        if (checked) {
            g.draw(new java.awt.geom.Line2D.Float(r.getX(), r.getY(), r.getX() + r.getWidth(), r.getY() + r.getHeight()));
            g.draw(new java.awt.geom.Line2D.Float(r.getX() + r.getWidth(), r.getY(), r.getX(), r.getY() + r.getHeight()));
        }
    }
}
