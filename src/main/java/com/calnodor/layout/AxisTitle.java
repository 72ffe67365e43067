package com.calnodor.layout;

import app.stream.Group;
import app.stream.Rect;

/**
 * The title an edge layout sets beside an axis: the title text in the chart's label font, level
 * beside a horizontal axis and turned a quarter counter-clockwise beside a vertical one. Its size
 * is that of the (turned) text; place keeps where the layout puts it, build draws it there.
 */
class AxisTitle {
    private final LabelLayout label;
    private float x, y;

    /**
     * The text is wrapped to the room along its axis: the bounds' height when it is turned, their
     * width when it is level.
     */
    AxisTitle(ChartTitle title, Axis side, ChartOptions options, Rect bounds, boolean padded) {
        // An axis on the left or right (isHorizontal) has its title turned along it.
        String text = ChartUtil.wrap(title.getText(), side.isHorizontal() ? bounds.getHeight() : bounds.getWidth(), options);
        // The label box is that of the turned text, so getWidth and getHeight already give the
        // turned size.
        this.label = LabelLayout.createTurned(text, side.isHorizontal() ? -90 : 0, options);
    }

    float getWidth() {
        return label.getBox().getWidth();
    }

    float getHeight() {
        return label.getBox().getHeight();
    }

    /** Keeps the offset of the title inside the margin the layout gives it. */
    void place(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** A group holding the title, moved by the given offset (its own transform is left to the caller). */
    Group build(float x, float y) {
        // The given offset replaces the one place kept, so the translation always uses these x and
        // y.
        place(x, y);
        Group holder = new Group();
        Group text = label.getGroup();
        app.stream.Matrix m = new app.stream.Matrix();
        m.translate(this.x, this.y);
        Group moved = new Group();
        moved.setTransform(m);
        moved.add(text);
        holder.add(moved);
        return holder;
    }
}
