/*
 * Parses a matrix3d(...) transform value into sixteen numbers, kept in the order they are written,
 * and exposes each one through a getter. No rotation or scale is derived from them, so the
 * inherited defaults of 0 and 1 apply. The unparsed flag is cleared only when all sixteen values
 * parse.
 */
package com.amazon.adapter.handlers.transform;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;

import org.apache.commons.lang3.StringUtils;

public class Matrix3dTransform extends BaseTransform {
    /**
     * Each field holds the value at the same position in the comma-separated list, so matrix0 is
     * the first and matrix15 the last; all of them stay 0.0 until a parse assigns them.
     */
    private double matrix0;
    private double matrix1;
    private double matrix2;
    private double matrix3;
    private double matrix4;
    private double matrix5;
    private double matrix6;
    private double matrix7;
    private double matrix8;
    private double matrix9;
    private double matrix10;
    private double matrix11;
    private double matrix12;
    private double matrix13;
    private double matrix14;
    private double matrix15;

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.adapter.handlers.transform.Transform#parse(java.lang.String)
     */
    @Override
    public void parse(String transformValue) throws ConversionException {
        // Parse inputs should look like : matrix3d(v0, v1, ..., v15)
        if (StringUtils.isBlank(transformValue)) {
            // Blank input returns early and leaves the unparsed flag true.
            return;
        }
        String matrixPrefix = "matrix3d(";
        String matrixSuffix = ")";
        // Compute Values
        if (!transformValue.startsWith(matrixPrefix) || !transformValue.endsWith(matrixSuffix)) {
            // The check is exact and case-sensitive, so the value must begin with the lowercase
            // prefix and end with the closing parenthesis; anything else, including a plain
            // matrix(...) value, is left unparsed.
            return;
        }

        // Strips the prefix and the final parenthesis, then splits on commas; spaces around each
        // value are accepted because Double.parseDouble ignores leading and trailing whitespace.
        String[] values = transformValue.substring(matrixPrefix.length(), transformValue.length() - 1).split(",");
        // Exactly sixteen entries are required; fifteen or seventeen values return with the flag
        // unchanged.
        if (values.length != 16) {
            return;
        }
        try {
            this.matrix0 = Double.parseDouble(values[0]);
            this.matrix1 = Double.parseDouble(values[1]);
            this.matrix2 = Double.parseDouble(values[2]);
            this.matrix3 = Double.parseDouble(values[3]);
            this.matrix4 = Double.parseDouble(values[4]);
            this.matrix5 = Double.parseDouble(values[5]);
            this.matrix6 = Double.parseDouble(values[6]);
            this.matrix7 = Double.parseDouble(values[7]);
            this.matrix8 = Double.parseDouble(values[8]);
            this.matrix9 = Double.parseDouble(values[9]);
            this.matrix10 = Double.parseDouble(values[10]);
            this.matrix11 = Double.parseDouble(values[11]);
            this.matrix12 = Double.parseDouble(values[12]);
            this.matrix13 = Double.parseDouble(values[13]);
            this.matrix14 = Double.parseDouble(values[14]);
            this.matrix15 = Double.parseDouble(values[15]);
        } catch (Exception e) {
            // A non-numeric entry is logged at debug level and ends the parse with the flag still
            // true.
            log.debug(ErrorCode.YJ_ADAPTER_INFO_DEBUG, "Exception when we parse the transform value : "
                    + transformValue + " Exception : " + e.getMessage());
            return;
        }
        unparsed = false;
    }

    public double getMatrix0() {
        return matrix0;
    }

    public double getMatrix1() {
        return matrix1;
    }

    public double getMatrix2() {
        return matrix2;
    }

    public double getMatrix3() {
        return matrix3;
    }

    public double getMatrix4() {
        return matrix4;
    }

    public double getMatrix5() {
        return matrix5;
    }

    public double getMatrix6() {
        return matrix6;
    }

    public double getMatrix7() {
        return matrix7;
    }

    public double getMatrix8() {
        return matrix8;
    }

    public double getMatrix9() {
        return matrix9;
    }

    public double getMatrix10() {
        return matrix10;
    }

    public double getMatrix11() {
        return matrix11;
    }

    public double getMatrix12() {
        return matrix12;
    }

    public double getMatrix13() {
        return matrix13;
    }

    public double getMatrix14() {
        return matrix14;
    }

    public double getMatrix15() {
        return matrix15;
    }

}
