/*
 * Turns a three-argument script procedure into a yes-or-no test: subclasses implement matches, and
 * invoke converts its answer into the evaluation's boolean value.
 */
package com.amazon.ionize;

import com.amazon.document.DocumentRecord;
import com.amazon.document.context.ContentContext;
import com.amazon.y.J;

public abstract class BooleanCondition extends Procedure {
    @Override
    Object invoke(Evaluation d, Object[] args) throws EvalException {
        // The casts below take the arguments by position, as metadata record, content context and
        // value, in that order.
        checkArity(3, args);
        return matches(
            (DocumentRecord)args[0],
                (ContentContext)args[1],
                    (J)args[2]) ?
            Booleans.trueValue(d) :
            Booleans.falseValue(d);
    }

    public abstract boolean matches(DocumentRecord metadata,
                                    ContentContext context,
                                    J record);
}
