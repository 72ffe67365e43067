package stream;

import app.stream.Result;
import app.stream.StrokeStyle;

/** An outline painted with a fill at a given width. */
public class ScaledPaint extends StrokeStyle {
    /**
     * The fill and width go to StrokeStyle unchanged; nothing is scaled here.
     */
    public ScaledPaint(Result fill, float width) {
        super(fill, width);
    }
}
