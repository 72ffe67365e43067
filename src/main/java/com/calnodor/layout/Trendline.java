package com.calnodor.layout;

import app.stream.PointCodec;
import app.stream.Samples;

/**
 * A trendline of a chart series (c:trendline): its type (0 exponential, 1 linear, 2 logarithmic,
 * 3 moving average, 4 polynomial, 5 power), the period of a moving average, the order of a
 * polynomial, its name and line format. Given the series data (x as 1-based category numbers when
 * the series has categories), it fits the curve by least squares and gives points along it: the
 * samples to draw and the fitted values that the value axis must cover.
 */
class Trendline {
    /**
     * The sample count for curved fits. A linear fit draws only its two end points.
     */
    private static final int CURVE_SAMPLES = 50;

    /**
     * Defaults: linear type, period 2, order 2.
     */
    private int type = 1;
    private int period = 2;
    private int order = 2;
    private String label;
    private SeriesStyle format;
    private DataLink xData;
    private DataLink yData;
    private Samples samples;
    private DataLink xLink;
    private DataLink yLink;

    int getType() {
        return type;
    }

    void setType(int value) {
        type = value;
        // Clearing the samples makes the next getter fit again with the new type.
        samples = null;
    }

    int getPeriod() {
        return period;
    }

    void setPeriod(int value) {
        period = value;
    }

    void setOrder(int value) {
        // The order is clamped to 2..6: 0 gives 2 and 9 gives 6. The samples are cleared so the
        // fit is redone.
        order = Math.max(2, Math.min(6, value));
        samples = null;
    }

    String getLabel() {
        return label;
    }

    void setLabel(String value) {
        label = value;
    }

    SeriesStyle getFormat() {
        return format;
    }

    void setFormat(SeriesStyle value) {
        format = value;
    }

    /** The series data the line is fitted to: its x (or category) and y references. */
    void setData(DataLink x, DataLink y) {
        xData = x;
        yData = y;
        // New data makes the cached fit stale.
        samples = null;
    }

    /** The x reference of the samples (the series' own: categories stay categories). */
    DataLink getXLink() {
        // The getters compute on demand. A non-null samples marks the result as computed.
        compute();
        return xLink;
    }

    /** The fitted y values, as a reference the value axis is widened by. */
    DataLink getYLink() {
        compute();
        return yLink;
    }

    Samples getSamples() {
        compute();
        return samples;
    }

    private double xAt(int i) {
        // With categories, no x data or a missing x point, x is the 1-based index, so point 0 gets
        // x 1.
        if (xData == null || xData.isCategory() || xData.get(i) == null) {
            return i + 1;
        }
        return xData.get(i).getValue();
    }

    private void compute() {
        if (samples != null) {
            return;
        }
        samples = new Samples();
        xLink = xData != null ? xData : new DataLink(true);
        PointSource fitted = new PointSource(null, true);
        yLink = new DataLink(false);
        yLink.add(fitted);
        // No y data means no points, and the samples stay empty.
        int n = yData == null ? 0 : yData.size();
        java.util.ArrayList<double[]> points = new java.util.ArrayList<double[]>();
        for (int i = 0; i < n; i++) {
            DataPoint p = yData.get(i);
            // Null points are skipped, but the points after them keep their own index as x.
            if (p != null) {
                points.add(new double[] {xAt(i), p.getValue()});
            }
        }
        // The samples are empty but not null, so compute does not run again for the same data.
        if (points.isEmpty()) {
            return;
        }
        // Moving average (type 3): the data points are drawn as given and no fitted values are
        // added.
        if (type == 3) {
            for (double[] p : points) {
                samples.add(PointCodec.pack((float) p[0], (float) p[1]));
            }
            return;
        }
        double[] coefficients = fit(points);
        // A failed fit leaves the samples empty, so nothing is drawn.
        if (coefficients == null) {
            return;
        }
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (double[] p : points) {
            min = Math.min(min, p[0]);
            max = Math.max(max, p[0]);
        }
        // A straight line needs only its two ends; curves get 50 evenly spaced samples.
        int count = type == 1 ? 2 : CURVE_SAMPLES;
        for (int k = 0; k < count; k++) {
            // Evenly spaced across the data's x range. For example, min 1 and max 5 with 50
            // samples gives steps of 4/49.
            double x = count == 1 ? min : min + (max - min) * k / (count - 1);
            double y = evaluate(coefficients, x);
            // Values that are not finite, such as an overflowing exp, are left out of both the
            // samples and the fitted values.
            if (Double.isNaN(y) || Double.isInfinite(y)) {
                continue;
            }
            samples.add(PointCodec.pack((float) x, (float) y));
            // Fitted entries are numbered 0, 1, 2… in the order they are kept, so dropped samples
            // leave no gaps.
            fitted.getEntries().add(new DataPoint(fitted.getEntries().size(), (float) y, null));
        }
    }

    /** The coefficients of the fitted curve; null when the data does not allow the fit (such as a logarithm of a negative value). */
    private double[] fit(java.util.List<double[]> points) {
        // A polynomial uses the set order. Every other type fits a straight line, after the log
        // transforms below.
        int m = type == 4 ? order : 1;
        int n = points.size();
        // The normal equations as an (m+1) x (m+2) augmented matrix: row r holds sums of x^(r+c),
        // with the sum of y*x^r in the last column.
        double[][] a = new double[m + 1][m + 2];
        for (double[] p : points) {
            double x = p[0];
            double y = p[1];
            switch (type) {
                case 0:
                    // Exponential fits ln y = a + b x, so y must be positive.
                    if (y <= 0) {
                        return null;
                    }
                    y = Math.log(y);
                    break;
                case 2:
                    // Logarithmic fits y = a + b ln x, so x must be positive.
                    if (x <= 0) {
                        return null;
                    }
                    x = Math.log(x);
                    break;
                case 5:
                    // Power fits ln y = a + b ln x, so x and y must both be positive.
                    if (x <= 0 || y <= 0) {
                        return null;
                    }
                    x = Math.log(x);
                    y = Math.log(y);
                    break;
                default:
                    break;
            }
            for (int r = 0; r <= m; r++) {
                for (int c = 0; c <= m; c++) {
                    a[r][c] += Math.pow(x, r + c);
                }
                a[r][m + 1] += y * Math.pow(x, r);
            }
        }
        // At least m+1 points are needed: 2 for a line and 4 for an order-3 polynomial.
        if (n <= m) {
            return null;
        }
        return solve(a, m + 1);
    }

    /** Gaussian elimination with partial pivoting of the normal equations. */
    private static double[] solve(double[][] a, int size) {
        for (int col = 0; col < size; col++) {
            // Partial pivoting: the largest entry in the column is moved to the diagonal to limit
            // rounding error.
            int pivot = col;
            for (int r = col + 1; r < size; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            // A near-zero pivot means the system is singular, for example when all x values are
            // equal, and no fit is given.
            if (Math.abs(a[col][col]) < 1e-12) {
                return null;
            }
            // Gauss-Jordan: entries are eliminated both above and below the pivot, so each row
            // ends with a single coefficient.
            for (int r = 0; r < size; r++) {
                if (r != col) {
                    double f = a[r][col] / a[col][col];
                    for (int c = col; c <= size; c++) {
                        a[r][c] -= f * a[col][c];
                    }
                }
            }
        }
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            // Once the matrix is diagonal, each coefficient is the right-hand side divided by its
            // diagonal entry.
            result[i] = a[i][size] / a[i][i];
        }
        return result;
    }

    private double evaluate(double[] c, double x) {
        switch (type) {
            case 0:
                // Undoes the log: y = e^a * e^(b x).
                return Math.exp(c[0] + c[1] * x);
            case 2:
                return c[0] + c[1] * Math.log(x);
            case 5:
                // Undoes both logs: y = e^a * x^b.
                return Math.exp(c[0] + c[1] * Math.log(x));
            default: {
                double y = 0;
                // Horner's rule for c[0] + c[1] x + c[2] x^2… For example, c = {1, 2, 3} at x 2
                // gives 17.
                for (int i = c.length - 1; i >= 0; i--) {
                    y = y * x + c[i];
                }
                return y;
            }
        }
    }
}
