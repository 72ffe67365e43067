package com.amazon.kcf.serializer;

import com.amazon.conversion.ConversionException;
import com.amazon.error.ErrorCode;
import com.amazon.kaf.error.KafException;
import com.amazon.kaf.jni.adapters.AdapterFactory;
import com.amazon.kaf.model.IonDictionary;
import com.amazon.kaf.model.Kaf;
import com.amazon.kaf.model.PropertySymbol;
import com.amazon.kaf.model.SymbolCatalog;
import com.amazon.B.d.e.node2.PropertyKey;

/**
 *	Generic class to match key value pairs with Dictionary ion files.
 */
public class DictionaryMatcher {
    private String dictionaryName;
    private String dictionaryPath;

    public DictionaryMatcher(String dictionaryName, String dictionaryPath) {
        this.dictionaryName = dictionaryName;
        this.dictionaryPath = dictionaryPath;
    }


    /**
     * Checks if a particular key value pair exists in the dictionary ion file
     * @param propertyKey - key present in the dictionary that is being validated
     */
    public boolean matches(String key, String value, PropertyKey propertyKey)
            throws ConversionException {
        try {
            AdapterFactory adapter = AdapterFactory.getInstance();
            // The dictionary is opened with SQLite storage on every call, and nothing is kept
            // between calls.
            IonDictionary dictionary = adapter.getDictionaryStore().openDictionary(dictionaryName, dictionaryPath,
                    Kaf.StorageType.SQLITE);
            SymbolCatalog symbolTable = adapter.getSymbolCatalog();
            // The property symbol comes from addProperty on the adapter's shared catalog, keyed by
            // the namespace and property name of propertyKey.
            PropertySymbol prop = symbolTable.addProperty(propertyKey.getNamespace(), propertyKey.getPropertyName());
            return symbolTable.open(dictionary).getIndex().contains(key, value, prop);
        } catch (KafException e) {
            // Only KafException is converted; runtime exceptions from the adapter propagate
            // unchanged.
            throw new ConversionException(ErrorCode.KCFUNIFIEDSDKSERDES_COMMON_SDK_DICTIONARY_INDEX_FAILURE, e);
        }
    }
}
