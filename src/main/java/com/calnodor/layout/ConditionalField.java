package com.calnodor.layout;

/**
 * A NEXTIF (42) or SKIPIF (43) field: its code holds a test, and the result is the test's value.
 */
class ConditionalField extends ContentBlock {

    Value getResult() throws Exception {
        return ConditionEvaluator.evaluate(this, new IfCondition(getFieldCodeInfo()));
    }
}
