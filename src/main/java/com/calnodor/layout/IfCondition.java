package com.calnodor.layout;

/**
 * The test of a conditional field: left operand, operator and right operand as written in the
 * field code (quotes kept). A part that the code leaves out is null.
 */
class IfCondition {
    private final String leftOperand;
    private final String operator;
    private final String rightOperand;

    IfCondition(FieldCodeInfo code) {
        // Tokens 0, 1 and 2 are taken in that order.
        leftOperand = rawText(code, 0);
        operator = rawText(code, 1);
        rightOperand = rawText(code, 2);
    }

    private static String rawText(FieldCodeInfo code, int index) {
        ArgumentToken token = code.getArgumentToken(index);
        // A missing token leaves its part null.
        return token != null ? token.getText() : null;
    }

    String getLeftOperand() {
        return leftOperand;
    }

    String getOperator() {
        return operator;
    }

    String getRightOperand() {
        return rightOperand;
    }
}
