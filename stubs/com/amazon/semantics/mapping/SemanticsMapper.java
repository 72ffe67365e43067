// Stand-in for the maker's semantics library (epub:type and book semantic values): maps source semantics to book semantics and back through a table of pairs
package com.amazon.semantics.mapping;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.semantics.context.MappingContext;
import com.amazon.semantics.exception.SemanticsMappingException;

import java.util.Map;

public class SemanticsMapper {
    private final Map<String, String> toKfx;
    private final Map<String, String> toSource;

    public SemanticsMapper(Map<String, String> toKfx, Map<String, String> toSource) {
        this.toKfx = toKfx;
        this.toSource = toSource;
    }

    /** The book semantic of the first known value of a space-separated epub:type, or null. */
    public KfxSemanticEntry mapToKfx(SemanticEntry entry, MappingContext context) {
        if (entry.getValue() == null) {
            return null;
        }
        for (String value : entry.getValue().trim().split("\\s+")) {
            String kfx = toKfx.get(value);
            if (kfx != null) {
                KfxSemanticEntry result = new KfxSemanticEntry(AbstractSemanticEntry.Direction.OUTPUT);
                result.setKey(PropertyKey.SEMANTIC_TYPE);
                result.setValue(context.getDocument().getValueFactory().createStringValue(kfx));
                return result;
            }
        }
        return null;
    }

    public SemanticEntry mapToSemantic(KfxSemanticEntry entry, MappingContext context) throws SemanticsMappingException {
        String kfx = entry.getValue() == null ? null : entry.getValue().getValueAsString();
        String source = kfx == null ? null : toSource.get(kfx);
        if (source == null) {
            throw new SemanticsMappingException("No semantics for " + kfx);
        }
        SemanticEntry result = new SemanticEntry(AbstractSemanticEntry.Direction.OUTPUT);
        result.setValue(source);
        return result;
    }
}
