package com.calnodor.layout;

/**
 * A conditional field: IF (7), NEXTIF (42) or SKIPIF (43). Its code holds a test (left operand,
 * operator, right operand); IF shows the text after the test that the test's value picks (the
 * first when true, the second when false), NEXTIF and SKIPIF only give the test to the merge.
 */
class ConditionalField extends ContentBlock {

    Value getResult() throws Exception {
        return ConditionEvaluator.evaluate(this, new IfCondition(getFieldCodeInfo()));
    }

    @Override
    FieldOperation createResult() throws Exception {
        // Only IF (7) has a shown result; NEXTIF and SKIPIF give none here.
        if (getFieldType() != 7) {
            return null;
        }
        Value test = getResult();
        if (test.isError()) {
            // A failed test shows its error text instead of either branch.
            return new FieldResultOperation(this, test.asString(), false);
        }
        // Argument 3 is the true text and 4 the false text; a missing one shows as empty.
        String text = getFieldCodeInfo().getArgument(test.asBoolean() ? 3 : 4);
        return new FieldResultOperation(this, text != null ? text : "");
    }
}
