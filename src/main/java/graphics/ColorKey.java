package graphics;

import app.stream.ResultValue;

/** The colour of a picture that is drawn transparent, and how far a pixel may differ from it (0 to 255 per channel). */
public class ColorKey {
    private final ResultValue color;
    private final int tolerance;

    public ColorKey(ResultValue color, int tolerance) {
        this.color = color;
        this.tolerance = tolerance;
    }

    public ColorKey(java.awt.Color color, int tolerance) {
        // getRGB returns ARGB, so the colour's alpha is kept.
        this(new ResultValue(color.getRGB()), tolerance);
    }

    public ResultValue getColor() {
        return color;
    }

    public int getTolerance() {
        return tolerance;
    }
}
