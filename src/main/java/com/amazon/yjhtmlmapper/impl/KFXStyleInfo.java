package com.amazon.yjhtmlmapper.impl;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.kcf.yj.IYJDocument;
import com.amazon.kcf.yj.ValueFactory;
import com.amazon.kcf.yj.model.properties.YJProperty;
import com.amazon.kcf.yj.values.PropertyValue;
import com.amazon.yjhtmlmapper.interfaces.StyleProperty;
import com.amazon.yjhtmlmapper.stylemap.KfxStyleInfo;
import com.amazon.yjhtmlmapper.units.StyleValueParser;
import com.amazon.yjhtmlmapper.units.UnitKeywords;

import java.util.List;

/**
 * The book side of a style map entry, able to make the book property it describes.
 */
public class KFXStyleInfo extends KfxStyleInfo {
    /** The class type that keeps a value as a literal string, even for a symbol property. */
    public static final String FORCED_STRING = "forcedString";

    public KFXStyleInfo(String property, String propertyType, List<String> values, String unit,
            String conversionFactor, String converterClassname) {
        super(property, propertyType, values, unit, conversionFactor, converterClassname);
    }

    /** The entry of the style map as read. */
    public KFXStyleInfo(KfxStyleInfo info) {
        // A classType set on info through setClassType is not carried over. The copy derives it
        // again from the unit.
        this(info.getProperty(), info.getPropertyType(), info.getValues(), info.getUnit(), info.getConversionFactor(),
                info.getConverterClassname());
    }

    /**
     * The property with its first value: a measure in the entry's unit, a color as an integer, a
     * symbol (unless forced to a string), or else a string. Null when the property is unknown or there is no value.
     */
    public StyleProperty toStyleProperty(IYJDocument document) {
        YJProperty property = YJProperty.fromName(getProperty());
        // Only the first value is used. An unknown property, an empty list or a null first value
        // gives null instead of an error.
        if (property == null || getValues().isEmpty() || getValues().get(0) == null) {
            return null;
        }
        String value = getValues().get(0);
        ValueFactory factory = document.getValueFactory();
        PropertyValue propertyValue;
        if ("measure".equals(getPropertyType())) {
            // A missing or empty unit leaves the measure unitless. A value that is not a number
            // throws NumberFormatException.
            Unit unit = getUnit() == null || getUnit().isEmpty() ? null : StyleValueParser.parseUnit(getUnit());
            propertyValue = factory.createMeasureValue(Double.parseDouble(value), unit);
        } else if (UnitKeywords.UnitKeyword.color_unit.getString().equals(getClassType())) {
            propertyValue = factory.createIntegerValue(Long.parseLong(value));
        } else if ("symbol".equals(getPropertyType()) && !FORCED_STRING.equals(getClassType())) {
            propertyValue = factory.createSymbolValue(value);
        } else {
            propertyValue = factory.createStringValue(value);
        }
        return new StyleProperty(property, propertyValue);
    }
}
