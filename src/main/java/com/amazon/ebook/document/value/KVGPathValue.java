/*
 * Property value wrapping a vector path; the typed getters all throw, and getKVGPath returns the
 * path object as stored.
 */
package com.amazon.ebook.document.value;

import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.Value;
import com.amazon.ebook.document.layout.pathstore.KVGPath;

/**
 * Vector path property value.
 */
public final class KVGPathValue extends Value {

    private final KVGPath value;

    public KVGPathValue(KVGPath aValue) {
        value = aValue;
    }

    public KVGPath getKVGPath() {
        return value;
    }

    @Override
    public ValueType getType() {
        return ValueType.VALUE_TYPE_PATH;
    }

    @Override
    public String toString() {
        // Relies on the path's own toString; a null path prints as path:null.
        return "path:" + value;
    }
}
