package com.amazon.ionize;

import com.amazon.data.DataValue;
import com.amazon.matching.MatchContext;
import com.amazon.matching.lookup.Lookup;

/**
 * Tests a value in a match.
 */
public abstract class ValueMatcher {
    /**
     * Returns whether the input passes this test within the match context.
     */
    public abstract boolean matches(MatchContext ctx, Lookup lookup, DataValue input);
}
