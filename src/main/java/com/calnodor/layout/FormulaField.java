package com.calnodor.layout;

/**
 * An = (formula) field (type 34): = expression [\# picture]. Its result is the value of the
 * expression (ExprEvaluator: numbers, bookmarks, operators and functions), or the error text.
 */
class FormulaField extends ContentBlock {

    @Override
    FieldOperation createResult() throws Exception {
        Value value = ExprEvaluator.evaluate(new ExprContext(this), getFormula());
        // An error value becomes the plain text of the result instead of a value.
        return value.isError() ? new FieldResultOperation(this, value.asString(), false) : new FieldResultOperation(this, value);
    }

    /** The expression: the code after the = sign, up to its first switch. */
    String getFormula() throws Exception {
        String code = getFieldCode().trim();
        // The code is trimmed first so that the leading = is optional even after spaces.
        if (code.startsWith("=")) {
            code = code.substring(1);
        }
        // Everything from the first backslash on is cut and the rest is not trimmed: "= 2*3 \#
        // 0.00" gives " 2*3 ".
        int switchStart = code.indexOf('\\');
        return switchStart < 0 ? code : code.substring(0, switchStart);
    }
}
