package app.stream;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rounding half away from zero. */
public class Rounding {
    protected Rounding() {
    }

    public static double round(double value) {
        return roundTo(value, 0);
    }

    public static double roundTo(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // BigDecimal.valueOf works from the double's shortest decimal text, so 2.675 at two digits
        // gives 2.68; HALF_UP turns -2.5 into -3.
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds an extent up to whole steps when snapping is on. */
    public static int roundTo(int value, int step, boolean snap) {
        if (!snap || step <= 0) {
            return value;
        }
        // Rounds up to a multiple: 10 with step 4 gives 12, 12 stays 12.
        return (value + step - 1) / step * step;
    }
}
