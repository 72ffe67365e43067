package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The scale of a chart axis, worked out from the data merged into it. A category axis counts its
 * categories (one major point per category, with the category text, and a closing one); a value axis spans the
 * values (and error amounts) with round bounds and a round major unit (1, 2 or 5 times a power of
 * ten, giving at most about ten intervals), starting at 0 unless all values lie far from it. Bounds
 * or a unit given by the chart (setMin/setMax/setMajorUnit) are kept and lock the scale.
 */
class AxisScale {
    private boolean category;
    private int categoryCount;
    private final ArrayList<String> categoryTexts = new ArrayList<String>();
    private double dataMin = Double.POSITIVE_INFINITY;
    private double dataMax = Double.NEGATIVE_INFINITY;
    private Double fixedMin;
    private Double fixedMax;
    private Double fixedUnit;
    private Double crossesAt;
    private double logBase;
    private DataPoint[] majorPoints;
    private DataPoint[] minorPoints;
    private double min;
    private double max;
    private double unit;

    /**
     * Identity keys: one DataLink merged twice counts once in the stack sums, while two equal but
     * distinct links both count.
     */
    private final java.util.IdentityHashMap<DataLink, Boolean> valueLinks = new java.util.IdentityHashMap<>();
    private boolean stacked;
    private boolean percentStacked;

    /**
     * The series on the axis stand in stacks (grouping stacked, or percentStacked: their values shown as
     * percentages of each category's total, DataItem.getUpperValues): the scale spans the stacks.
     */
    void setStacked(boolean stacked, boolean percent) {
        this.stacked = stacked;
        this.percentStacked = stacked && percent;
        // Clearing the points makes the next read run compute again; every change to the inputs
        // does the same.
        this.majorPoints = null;
    }

    /** Whether no data was merged in. */
    boolean isEmpty() {
        // dataMin starts above dataMax, so a value axis stays empty until a finite value is
        // included; a category axis never is.
        return !this.category && this.dataMin > this.dataMax;
    }

    boolean isCategory() {
        return this.category;
    }

    /** Takes in the points of a data reference (and the amounts of its error bars). */
    void merge(DataLink link, ErrorBar errorBar, int count) {
        this.majorPoints = null;
        if (link != null && link.isCategory()) {
            this.category = true;
            // The count is the largest seen across merges, counts and link sizes; for each index
            // the first non-null point's text is kept.
            this.categoryCount = Math.max(this.categoryCount, Math.max(count, link.size()));
            for (int i = 0; i < link.size(); i++) {
                DataPoint p = link.get(i);
                while (this.categoryTexts.size() <= i) {
                    this.categoryTexts.add(null);
                }
                if (p != null && this.categoryTexts.get(i) == null) {
                    this.categoryTexts.set(i, p.getText());
                }
            }
            return;
        }
        if (link == null) {
            return;
        }
        this.valueLinks.put(link, Boolean.TRUE);
        for (int i = 0; i < link.size(); i++) {
            DataPoint p = link.get(i);
            if (p == null) {
                continue;
            }
            double v = p.getValue();
            double plus = 0;
            double minus = 0;
            if (errorBar != null) {
                plus = amount(errorBar.hasPlus() ? errorBar.getPlusValues() : null, i);
                minus = amount(errorBar.hasMinus() ? errorBar.getMinusValues() : null, i);
            }
            // Error amounts widen both ends: value 10 with plus 2 and minus 3 spans 7 to 12.
            include(v + plus);
            include(v - minus);
        }
        if (this.categoryCount < count) {
            this.categoryCount = count;
        }
    }

    private static double amount(DataLink values, int index) {
        DataPoint p = values == null ? null : values.get(index);
        return p == null ? 0 : Math.abs(p.getValue());
    }

    private void include(double v) {
        if (!Double.isNaN(v) && !Double.isInfinite(v)) {
            this.dataMin = Math.min(this.dataMin, v);
            this.dataMax = Math.max(this.dataMax, v);
        }
    }

    void setMin(Double value) {
        this.fixedMin = value;
        this.majorPoints = null;
    }

    void setMax(Double value) {
        this.fixedMax = value;
        this.majorPoints = null;
    }

    void setMajorUnit(Double value) {
        this.fixedUnit = value;
        this.majorPoints = null;
    }

    void setCrossesAt(Double value) {
        this.crossesAt = value;
    }

    /** The base of a logarithmic scale, 0 for a linear one. */
    void setLogBase(double value) {
        this.logBase = value;
        this.majorPoints = null;
    }

    /** Whether the chart fixed the bounds, so that generated categories do not widen them. */
    boolean isLocked() {
        return this.fixedMin != null && this.fixedMax != null;
    }

    private void compute() {
        if (this.majorPoints != null) {
            return;
        }
        if (this.category) {
            // The n categories stand between n + 1 tick marks (EdgeLayout spaces the major points
            // evenly and centres each category half a spacing on); the closing tick has no label.
            int n = Math.max(1, this.categoryCount);
            this.min = 0;
            this.max = n;
            this.unit = 1;
            this.majorPoints = new DataPoint[n + 1];
            for (int i = 0; i <= n; i++) {
                String text = i == n ? null : i < this.categoryTexts.size() && this.categoryTexts.get(i) != null ? this.categoryTexts.get(i) : Integer.toString(i + 1);
                this.majorPoints[i] = new DataPoint(i, i, text);
            }
            this.minorPoints = this.majorPoints;
            return;
        }
        double lo = this.dataMin;
        double hi = this.dataMax;
        if (this.stacked && lo <= hi) {
            // Per category the stack of the positive values rises from 0 and that of the negative ones falls.
            java.util.HashMap<Integer, double[]> sums = new java.util.HashMap<Integer, double[]>();
            for (DataLink values : this.valueLinks.keySet()) {
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != null) {
                        float v = values.get(i).getValue();
                        // Per point index across all links: slot 0 sums values of 0 and up, slot 1
                        // the negatives. Error amounts are left out.
                        sums.computeIfAbsent(i, k -> new double[2])[v < 0 ? 1 : 0] += v;
                    }
                }
            }
            lo = 0;
            hi = 0;
            for (double[] sum : sums.values()) {
                // Percent stacks use 100 or -100 on a side that has values; all-positive data then
                // spans 0 to 100.
                lo = Math.min(lo, this.percentStacked && sum[1] < 0 ? -100 : sum[1]);
                hi = Math.max(hi, this.percentStacked && sum[0] > 0 ? 100 : sum[0]);
            }
        }
        double top = hi;
        if (lo > hi) {
            lo = 0;
            hi = 1;
        }
        if (this.logBase > 1) {
            // Bounds become exponents: base 10 and data 3 to 250 give 0 to 3. Values below
            // Double.MIN_NORMAL, 0 included, clamp to it, an exponent near -308.
            lo = Math.floor(Math.log(Math.max(lo, Double.MIN_NORMAL)) / Math.log(this.logBase));
            hi = Math.ceil(Math.log(Math.max(hi, Double.MIN_NORMAL)) / Math.log(this.logBase));
            if (hi <= lo) {
                hi = lo + 1;
            }
            this.unit = 1;
        } else {
            // Starts at 0 unless the spread is at most a sixth of the top: 50 to 100 starts at 0,
            // 90 to 100 stays at 90.
            if (lo > 0 && (hi - lo) / hi > 1.0 / 6) {
                lo = 0;
            } else if (hi < 0 && (lo - hi) / lo > 1.0 / 6) {
                hi = 0;
            }
            if (hi == lo) {
                hi = lo + 1;
            }
            // For 0 to 73: raw 7.3, rounded up to a unit of 10.
            this.unit = this.fixedUnit != null ? this.fixedUnit.doubleValue() : niceUnit(hi - lo);
            lo = Math.floor(lo / this.unit) * this.unit;
            hi = Math.ceil(hi / this.unit) * this.unit;
            // A top exactly on a tick gets one more unit: 0 to 100 with unit 10 ends at 110. Not
            // with a fixed max, percent stacks or a top of 0.
            if (hi == top && hi != 0 && this.fixedMax == null && !this.percentStacked) {
                hi += this.unit;
            }
        }
        this.min = this.fixedMin != null ? this.fixedMin.doubleValue() : lo;
        this.max = this.fixedMax != null ? this.fixedMax.doubleValue() : hi;
        if (this.max <= this.min) {
            this.max = this.min + this.unit;
        }
        ArrayList<DataPoint> major = new ArrayList<DataPoint>();
        ArrayList<DataPoint> minor = new ArrayList<DataPoint>();
        int i = 0;
        // The tolerance keeps the last tick when repeated addition drifts just past max.
        for (double v = this.min; v <= this.max + this.unit * 1e-9; v += this.unit, i++) {
            // On a log scale v is an exponent and the label shows the power: 2 in base 10 reads
            // 100.
            double shown = this.logBase > 1 ? Math.pow(this.logBase, v) : v;
            major.add(new DataPoint(i, (float) v, format(shown)));
            for (int k = 0; k < 5 && v + k * this.unit / 5 <= this.max; k++) {
                minor.add(new DataPoint(minor.size(), (float) (v + k * this.unit / 5), null));
            }
        }
        this.majorPoints = major.toArray(new DataPoint[0]);
        this.minorPoints = minor.toArray(new DataPoint[0]);
    }

    private static double niceUnit(double span) {
        double raw = span / 10;
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / power;
        double nice = f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10;
        return nice * power;
    }

    private static String format(double v) {
        if (Math.abs(v - Math.rint(v)) < 1e-9) {
            return Long.toString(Math.round(v));
        }
        // Locale.ROOT keeps the dot as decimal point; trailing zeros go, so 0.25 prints 0.25
        // rather than 0.2500000000.
        String s = String.format(java.util.Locale.ROOT, "%.10f", v);
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    float getMin() {
        compute();
        return (float) this.min;
    }

    float getMax() {
        compute();
        return (float) this.max;
    }

    float getMid() {
        compute();
        return (float) ((this.min + this.max) / 2);
    }

    float getLength() {
        compute();
        return (float) (this.max - this.min);
    }

    /** The value where the other axis crosses: the chart's value, else 0 when inside the scale, else the nearer bound. */
    float getStart() {
        compute();
        // No chart value: a category axis crosses at its min, a value axis at 0, a log axis at its
        // min.
        double v = this.crossesAt != null ? this.crossesAt.doubleValue() : this.category ? this.min : 0;
        if (this.logBase > 1 && this.crossesAt == null) {
            v = this.min;
        }
        return (float) Math.max(this.min, Math.min(this.max, v));
    }

    /** Same as getStart: the edge the other axis stands on. */
    float getEdge() {
        return getStart();
    }

    /** A value on the scale's own axis: its logarithm on a logarithmic scale. */
    float toLinear(float value) {
        return this.logBase > 1 ? (float) (Math.log(value) / Math.log(this.logBase)) : value;
    }

    DataPoint[] getMajorPoints() {
        compute();
        return this.majorPoints;
    }

    DataPoint[] getMinorPoints() {
        compute();
        return this.minorPoints;
    }

    /** Same as getMajorPoints. */
    DataPoint[] getPoints() {
        return getMajorPoints();
    }

    /** Same as getMinorPoints. */
    DataPoint[] getAltPoints() {
        return getMinorPoints();
    }

    /** The number of major points (categories on a category axis). */
    int getCount() {
        return getMajorPoints().length;
    }

    /** The number of tick marks (on a category axis one more than the categories). */
    int getIntervalCount() {
        compute();
        return this.majorPoints.length;
    }
}
