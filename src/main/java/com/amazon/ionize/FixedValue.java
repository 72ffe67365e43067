/*
 * Implements a reader source that hands back the same reader and source info on every read,
 * whatever evaluator is passed.
 */
package com.amazon.ionize;

import com.amazon.data.ValueReader;

final class FixedValue
    extends ReaderSource
{
    private final ValueReader result;
    private final SourceInfo scope;

    FixedValue(ValueReader result, SourceInfo scope)
    {
        this.result = result;
        this.scope = scope;
    }

    @Override
    SourceInfo sourceInfo() { return scope; }

    @Override
    ValueReader read(Evaluator ctx) { return result; }
}
