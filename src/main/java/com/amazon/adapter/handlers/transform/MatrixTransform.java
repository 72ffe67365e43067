/*
 * Parses a six-value matrix(a, b, c, d, e, f) transform and derives a rotation angle and per-axis
 * scale from it, in place of the base defaults. Callers should check isUnparsed first, since the
 * derived values read whatever the fields currently hold.
 */
package com.amazon.adapter.handlers.transform;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

import org.apache.commons.lang3.StringUtils;

public class MatrixTransform extends BaseTransform {
    private double matrixA;
    private double matrixB;
    private double matrixC;
    private double matrixD;
    private double matrixE;
    private double matrixF;

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.adapter.handlers.transform.Transform#parse(java.lang.String)
     */
    @Override
    public void parse(String transformValue) throws ConversionException {
        // Parse inputs should look like : matrix(a, b, c, d, e, f)
        if (StringUtils.isBlank(transformValue)) {
            return;
        }
        String matrixPrefix = "matrix(";
        String matrixSuffix = ")";
        // Compute Values
        if (!transformValue.startsWith(matrixPrefix) || !transformValue.endsWith(matrixSuffix)) {
            return;
        }

        // Only the inner list is split; parseDouble ignores the space after each comma, so
        // "matrix(1, 0, 0, 1, 0, 0)" yields six values.
        String[] values = transformValue.substring(matrixPrefix.length(), transformValue.length() - 1).split(",");
        if (values.length != 6) {
            return;
        }
        try {
            this.matrixA = Double.parseDouble(values[0]);
            this.matrixB = Double.parseDouble(values[1]);
            this.matrixC = Double.parseDouble(values[2]);
            this.matrixD = Double.parseDouble(values[3]);
            this.matrixE = Double.parseDouble(values[4]);
            this.matrixF = Double.parseDouble(values[5]);
        } catch (Exception e) {
            log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "Exception when we parse the transform value : "
                    + transformValue + " Exception : " + e.getMessage());
            return;
        }
        unparsed = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.adapter.handlers.transform.Transform#getRotation()
     */
    @Override
    public double getRotation() {
        // atan2(B, A) in degrees
        double rotation = Math.atan2(this.matrixB, this.matrixA);

        // Convert it to degrees
        rotation = Math.round(rotation * 57.29577951308232);

        // After conversion, atan2 gives -180 to 180 degrees, so negative angles are shifted into
        // the 0 to 360 range. For example, matrix(0, -1, 1, 0, 0, 0) gives atan2(-1, 0) = -90,
        // reported as 270, and matrix(-1, 0, 0, -1, 0, 0) gives 180. The angle is rounded to whole
        // degrees before the shift.
        if (rotation < 0) {
            rotation += 360;
        }
        return rotation;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.adapter.handlers.transform.Transform#getScaleX()
     */
    @Override
    public double getScaleX() {
        // A nonzero b or c means a rotation or skew, where a alone is not a scale, so 1 is
        // returned. For matrix(2, 0, 0, 3, 0, 0) the X result is 2 and the Y result is 3, and a
        // negative a or d passes through as a negative scale.
        if (this.matrixB != 0 || this.matrixC != 0) {
            return 1;
        }
        return this.matrixA;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.adapter.handlers.transform.Transform#getScaleY()
     */
    @Override
    public double getScaleY() {
        if (this.matrixB != 0 || this.matrixC != 0) {
            return 1;
        }
        return this.matrixD;
    }

    public double getMatrixA() {
        return matrixA;
    }

    public double getMatrixB() {
        return matrixB;
    }

    public double getMatrixC() {
        return matrixC;
    }

    public double getMatrixD() {
        return matrixD;
    }

    public double getMatrixE() {
        return matrixE;
    }

    public double getMatrixF() {
        return matrixF;
    }

}
