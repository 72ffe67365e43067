// Stand-in for the maker's YJ units library (com.amazon.yj.units.constants): unit conversion
// factors; EX_TO_EM is the font-metrics ratio of com.amazon.yj.font.metrics.FontMetrics.
package com.amazon.yj.units.constants;

import com.amazon.yj.font.metrics.FontMetrics;

public final class UnitConstants {
    public static final Double EX_TO_EM = FontMetrics.EX_TO_EM;

    private UnitConstants() {
    }
}
