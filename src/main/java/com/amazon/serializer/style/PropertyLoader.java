/*
 * Resets the given symbol catalog, then registers each key's namespace and property name in list
 * order; a KafException stops the loop with only the earlier keys registered.
 */
package com.amazon.serializer.style;

import com.amazon.kaf.error.KafException;
import com.amazon.kaf.model.SymbolCatalog;
import com.amazon.B.d.e.node2.PropertyKey;

import java.util.List;

public final class PropertyLoader {
    private PropertyLoader() {
    }

    public static void loadProperties(List<PropertyKey> properties, SymbolCatalog symbols)
            throws KafException {
        symbols.reset();
        for (PropertyKey key : properties) {
            symbols.addProperty(key.getNamespace(), key.getPropertyName());
        }
    }
}
