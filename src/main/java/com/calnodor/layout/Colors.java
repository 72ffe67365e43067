package com.calnodor.layout;

import app.stream.Result;
import app.stream.ResultValue;
import app.stream.SolidResult;

/** Colour helpers of chart drawing. */
final class Colors {
    private Colors() {
    }

    /** A solid fill with its opacity scaled to the percentage (100 keeps it); other fills stay as they are. */
    static Result withAlpha(Result fill, float percent) {
        if (!(fill instanceof SolidResult)) {
            return fill;
        }
        ResultValue c = ((SolidResult) fill).getColor();
        // Percent is clamped to 0-100, so values above 100 never raise opacity; alpha 200 at 50
        // gives 100.
        int alpha = Math.round(c.getAlpha() * Math.max(0f, Math.min(100f, percent)) / 100f);
        return new SolidResult(ResultValue.of(alpha, c.getRed(), c.getGreen(), c.getBlue()));
    }
}
