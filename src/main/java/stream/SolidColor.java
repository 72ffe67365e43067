package stream;

import app.stream.ResultValue;
import app.stream.SolidResult;

/** A solid paint of one colour. */
public class SolidColor extends SolidResult {
    /**
     * The one colour value goes to SolidResult unchanged.
     */
    public SolidColor(ResultValue color) {
        super(color);
    }
}
