package com.amazon.ebook.document.book;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.entity.Referent;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.binding.Condition;
import com.amazon.ebook.document.entity.node2.WritingMode;
import com.amazon.ebook.document.layout.pathstore.KVGPath;

import java.util.List;

/**
 * Makes the property values of a book.
 */
public interface ValueBuilder {

    PropertyValue2 createString(String aValue);

    PropertyValue2 createInteger(long aValue);

    PropertyValue2 createDecimal(double aValue);

    /**
     * The double and long forms differ only in the magnitude's type. Both take a Unit.
     */
    PropertyValue2 createDoubleWithUnit(double aMagnitude, Unit aUnit);

    PropertyValue2 createLongWithUnit(long aMagnitude, Unit aUnit);

    PropertyValue2 createBoolean(boolean aValue);

    PropertyValue2 createEmptyValue();

    /** An empty struct, its fields set through {@link PropertyValue2#asProperties()}. */
    default PropertyValue2 createStruct() {
        // A struct here is the empty value itself, with no separate kind.
        return createEmptyValue();
    }

    PropertyValue2 createReference(Referent aReferredObject);

    PropertyValue2 createList(List<PropertyValue2> aValues);

    PropertyValue2 createKVGPathValue(KVGPath aKVGPath);

    PropertyValue2 createConditionValue(Condition aCondition);

    /**
     * createConditionValue takes a chosen Condition, while this one takes none.
     */
    PropertyValue2 createDefaultCondition();

    PropertyValue2 createBinary(byte[] aByteArray);

    /** The properties a book has when it sets none: writing mode, line height, font, colours... */
    Properties createDefaultProperties(WritingMode aWritingMode, String aLanguage, boolean aUseDefaultLineHeight);
}
