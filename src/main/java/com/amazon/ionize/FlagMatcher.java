/*
 * Matches an integer input against the flag of the context's type code. The flag is 1 when
 * TypeFlags reports it set and 0 otherwise, so an input of 1 matches set types and 0 matches unset
 * ones.
 */
package com.amazon.ionize;

import com.amazon.data.DataValue;
import com.amazon.data.IntValue;
import com.amazon.data.TypeCode;
import com.amazon.ionize.types.TypeFlags;
import com.amazon.matching.MatchContext;
import com.amazon.matching.lookup.Lookup;

public class FlagMatcher
    extends ValueMatcher
{
    @Override
    public boolean matches(MatchContext ctx,
                              Lookup lookup,
                              DataValue input)
    {
        // The casts require a TypeCode context type and an IntValue input; anything else throws
        // ClassCastException.
        return toFlag((TypeCode)ctx.getType()) ==
            ((IntValue)input).intValue();
    }

    private int toFlag(TypeCode typeCode)
    {
        if (TypeFlags.isSet(typeCode))
        {
            return 1;
        }
        return 0;
    }

}
