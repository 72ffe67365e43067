// Stand-in for the maker's semantics library (epub:type and book semantic values): a source semantic (an epub:type value)
package com.amazon.semantics.mapping;

public class SemanticEntry extends AbstractSemanticEntry {
    private String value;

    public SemanticEntry(Direction direction) {
        super(direction);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
