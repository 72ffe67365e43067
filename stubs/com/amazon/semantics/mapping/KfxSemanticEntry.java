// Stand-in for the maker's semantics library (epub:type and book semantic values): a book semantic: its property key and value
package com.amazon.semantics.mapping;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.kfx.document.value.PropertyValue;

public class KfxSemanticEntry extends AbstractSemanticEntry {
    private PropertyKey key;
    private PropertyValue value;

    public KfxSemanticEntry(Direction direction) {
        super(direction);
    }

    public PropertyKey getKey() {
        return key;
    }

    public void setKey(PropertyKey key) {
        this.key = key;
    }

    public PropertyValue getValue() {
        return value;
    }

    public void setValue(PropertyValue value) {
        this.value = value;
    }
}
