package app.stream;

import java.awt.Graphics2D;

/** A form field on a page drawing: its name, box (packed float point and size) and border colour. */
public abstract class FormWidget extends Drawable {
    private final String name;
    private final long position;
    private final long size;
    private final Color borderColor;
    /**
     * Only kept here; the bounds and painting ignore it.
     */
    private int bottomInset;

    protected FormWidget(String name, long position, long size, Color borderColor) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.borderColor = borderColor;
    }

    public String getName() {
        return name;
    }

    public int getBottomInset() {
        return bottomInset;
    }

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;
    }

    /** The box stands on its position (the bottom left corner, on the line's bottom) and reaches up its height. */
    @Override
    protected Rect contentBounds() {
        // The position is the bottom edge, so the top is y minus the height: at (10, 50), a 20×12
        // box spans y 38 to 50.
        return new Rect(PointCodec.getX(position), PointCodec.getY(position) - SizeCodec.height(size), SizeCodec.width(size), SizeCodec.height(size));
    }

    @Override
    protected void paintContent(Graphics2D g) {
        // A null or "none" colour draws nothing; the box is only outlined, never filled.
        if (borderColor != null && !borderColor.isNone()) {
            g.setColor(borderColor.toAwt());
            g.draw(Rect.toRectangle2D(contentBounds()));
        }
    }
}
