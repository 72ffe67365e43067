package com.amazon.container.cache;

import com.amazon.adapter.metrics.MetricsRecorder;
import com.amazon.kaf.KafNode;
import com.amazon.kaf.core.NamespacedSymbolTable;
import com.amazon.kaf.core.PropertySymbol;
import com.amazon.kaf.core.SymbolTable;
import com.amazon.kaf.error.KafException;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.serdes.kcf.common.cache.CacheMaps;

/**
 * Static-only helper that memoizes property lookups in the shared CacheMaps; it cannot be
 * instantiated.
 */
public final class PropertyCache
{
    private PropertyCache()
    {
        
    }

    /**
     * Method that resolves the property from KCF using the Property key
     * @param symbolTable
     * @param key
     * @param propertyCache
     * @return the cached property symbol for the key
     * @throws KafException
     */
    public static final PropertySymbol resolveProperty(final SymbolTable symbolTable,
            final PropertyKey key, final NamespacedSymbolTable propertyCache) throws KafException
    {
        MetricsRecorder metrics = MetricsRecorder.getInstance();

        // A key already mapped to null counts as cached, so a failed lookup is not retried; the
        // check-then-put is not atomic, so concurrent callers may both look up and both store.
        if (!CacheMaps.propertySymbols.containsKey(key))
        {
            // Keys without a namespace are looked up by plain name in the symbol table; namespaced
            // keys go through the namespaced table using the property name.
            if (key.getNamespace() == null)
            {

                long start = System.nanoTime();
                PropertySymbol symbol = symbolTable.lookup(key.getName());
                long end = System.nanoTime();
                // Only cache misses are timed, so "totalTime" measures lookup cost, not cache
                // hits.
                metrics.addTime(end - start, PropertyCache.class, "totalTime");
                CacheMaps.propertySymbols.put(key, symbol);
            }
            else
            {
                long start = System.nanoTime();
                PropertySymbol symbol = propertyCache.resolve(key.getNamespace(),
                        key.getPropertyName());
                long end = System.nanoTime();
                metrics.addTime(end - start, PropertyCache.class, "totalTime");
                CacheMaps.propertySymbols.put(key, symbol);

            }

        }

        return CacheMaps.propertySymbols.get(key);
    }

    /**
     * The same cached lookup through the SDK's API symbol table and property registry, as a property id.
     */
    public static final com.amazon.kaf.api.PropertyId resolveProperty(final com.amazon.kaf.api.SymbolTable symbolTable,
            final PropertyKey key, final com.amazon.kaf.api.PropertyRegistry registry) throws KafException
    {
        return KafNode.kafAs(resolveProperty(KafNode.kafAs(symbolTable, SymbolTable.class), key,
                KafNode.kafAs(registry, NamespacedSymbolTable.class)), com.amazon.kaf.api.PropertyId.class);
    }

    /**
     * Method that returns the property key from the KCF property
     * @param property
     * @return the cached property key for the property
     */
    public static PropertyKey getPropertyKey(PropertySymbol property)
    {

        PropertyKey propertyKey;

        // Same memoization rule as resolveProperty: the first key built for a symbol is reused for
        // every later call with that symbol.
        if (!CacheMaps.propertyKeys.containsKey(property))
        {
            propertyKey = PropertyKey.getPropertyKey(property.getName());
            CacheMaps.propertyKeys.put(property, propertyKey);
        }

        return CacheMaps.propertyKeys.get(property);
    }

}
