/*
 * Builds PropertyValue2 instances from Java values: strings, integers, decimals, measures with
 * units, booleans, empty composites, references, lists, KVGPath values, conditions and binary
 * data. A null reference argument is rejected with NullPointerException. The factory keeps no
 * state, so one instance can serve a whole document. createDefaultProperties combines the
 * DefaultStyles constants with a writing mode, a language and a line-height flag into a new
 * property map. BookDocument keeps that map as its computed properties and reads back its
 * WRITING_MODE and LANGUAGE entries to decide when to rebuild it.
 */
package com.amazon.ebook.document;

import com.amazon.ebook.document.binding.Condition;
import com.amazon.ebook.document.binding.DefaultCondition;
import com.amazon.ebook.document.book.ValueBuilder;
import com.amazon.ebook.document.layout.pathstore.KVGPath;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.ebook.document.entity.node2.WritingMode;
import com.amazon.B.d.entity.Referent;
import com.amazon.ebook.document.value.BinaryValue;
import com.amazon.document.value.BoolValue;
import com.amazon.document.value.CompositeValue;
import com.amazon.ebook.document.value.ConditionValue;
import com.amazon.ebook.document.value.DecimalValue;
import com.amazon.ebook.document.value.IntegerValue;
import com.amazon.ebook.document.value.KVGPathValue;
import com.amazon.document.value.ListValue;
import com.amazon.document.value.MeasureValue;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;
import com.amazon.document.value.PropertyValue2;
import com.amazon.document.value.ReferenceValue;
import com.amazon.document.value.StringValue;

import annotation.NotNull;

import java.util.List;

/**
 * ValueFactory is a utility class for creating values from the model.
 */
public final class ValueFactory implements com.amazon.ebook.document.book.ValueFactory
{

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createString(@NotNull String aValue)
    {
        if (aValue == null) {
            throw new NullPointerException("aValue");
        }
        return new StringValue(aValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createInteger(long aValue)
    {
        return new IntegerValue(aValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createDecimal(double aValue)
    {
        return new DecimalValue(aValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createDoubleWithUnit(double aMagnitude, @NotNull Unit aUnit)
    {
        if (aUnit == null) {
            throw new NullPointerException("aUnit");
        }
        // The unit is required; the magnitude is passed as given, with no range check.
        return new MeasureValue(aMagnitude, aUnit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createLongWithUnit(long aMagnitude, @NotNull Unit aUnit)
    {
        if (aUnit == null) {
            throw new NullPointerException("aUnit");
        }
        // Same as createDoubleWithUnit, but the magnitude is a long.
        return new MeasureValue(aMagnitude, aUnit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createBoolean(boolean aValue)
    {
        return new BoolValue(aValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createEmptyValue()
    {
        // An empty value is a composite over a new, empty PropertyMap.
        return new CompositeValue(new PropertyMap());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createReference(@NotNull Referent aReferredObject)
    {
        if (aReferredObject == null) {
            throw new NullPointerException("aReferredObject");
        }
        return new ReferenceValue(aReferredObject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createList(@NotNull List<PropertyValue2> aValues)
    {
        if (aValues == null) {
            throw new NullPointerException("aValues");
        }
        // Only a null list is rejected; the list is handed to ListValue as passed.
        return new ListValue(aValues);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createKVGPathValue(@NotNull KVGPath aKVGPath)
    {
        if (aKVGPath == null) {
            throw new NullPointerException("aKVGPath");
        }
        return new KVGPathValue(aKVGPath);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createConditionValue(@NotNull Condition aCondition)
    {
        if (aCondition == null) {
            throw new NullPointerException("aCondition");
        }
        return new ConditionValue(aCondition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyValue2 createDefaultCondition()
    {
        // Each call wraps a new DefaultCondition.
        return new ConditionValue(new DefaultCondition());
    }

    @Override
    public PropertyValue2 createBinary(@NotNull byte[] aByteArray)
    {
        if (aByteArray == null) {
            throw new NullPointerException("byteArray");
        }
        // Only null is rejected; an empty array is accepted.
        return new BinaryValue(aByteArray);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Properties createDefaultProperties(WritingMode aWritingMode, String aLanguage, boolean aUseDefaultLineHeight)
    {
        Properties properties = new PropertyMap();
        // Written first; aWritingMode must be non-null because getWritingModeString is called on
        // it directly.
        properties.putProperty(PropertyKey.WRITING_MODE, createString(aWritingMode.getWritingModeString()));

        double lineHeight;
        // With the flag set, getLineHeight gets the empty string instead of aLanguage, so the
        // result no longer depends on the language. Otherwise getLineHeight returns 1.75 for a
        // language ContentTypeRegistry reports as CJK and 1.2 for any other.
        if (aUseDefaultLineHeight) {
            lineHeight = DefaultStyles.getLineHeight("");
        } else {
            lineHeight = DefaultStyles.getLineHeight(aLanguage);
        }
        // The line height is stored in em units, for example 1.2 em.
        PropertyValue2 lineHeightValue = createDoubleWithUnit(lineHeight, Unit.UNIT_EM);
        properties.putProperty(PropertyKey.LINE_HEIGHT, lineHeightValue);

        // The font size is a plain decimal 16 with no unit, unlike the line height, margin and
        // indent.
        PropertyValue2 fontSize = createDecimal(DefaultStyles.DEFAULT_FONT_SIZE);
        properties.putProperty(PropertyKey.FONT_SIZE, fontSize);

        PropertyValue2 fontFamily = createString(DefaultStyles.FONT_FAMILY_FIXUP);
        properties.putProperty(PropertyKey.FONT_FAMILY, fontFamily);

        PropertyValue2 fontWeight = createString(DefaultStyles.DEFAULT_FONT_WEIGHT);
        properties.putProperty(PropertyKey.FONT_WEIGHT, fontWeight);

        PropertyValue2 fontStyle = createString(DefaultStyles.DEFAULT_FONT_STYLE);
        properties.putProperty(PropertyKey.FONT_STYLE, fontStyle);

        // Colors are stored as integer values of the DefaultStyles color constants; fill and text
        // background both use WHITE.
        PropertyValue2 textColor = createInteger(DefaultStyles.OPAQUE_BLACK);
        properties.putProperty(PropertyKey.TEXT_COLOR, textColor);

        PropertyValue2 fillColor = createInteger(DefaultStyles.WHITE);
        properties.putProperty(PropertyKey.FILL_COLOR, fillColor);

        PropertyValue2 backgroundColor = createInteger(DefaultStyles.WHITE);
        properties.putProperty(PropertyKey.TEXT_BACKGROUND_COLOR, backgroundColor);

        // Margin and text indent both start at 0 percent.
        PropertyValue2 marginValue = createDoubleWithUnit(0.0, Unit.UNIT_PERCENT);
        properties.putProperty(PropertyKey.MARGIN, marginValue);

        PropertyValue2 indent = createDoubleWithUnit(0.0, Unit.UNIT_PERCENT);
        properties.putProperty(PropertyKey.TEXT_INDENT, indent);

        // Stored last; a null aLanguage makes createString throw here. BookDocument.needsRecompute
        // reads this entry back to compare it with the current fallback language.
        PropertyValue2 languageProperty = createString(aLanguage);
        properties.putProperty(PropertyKey.LANGUAGE, languageProperty);

        return properties;
    }

}
