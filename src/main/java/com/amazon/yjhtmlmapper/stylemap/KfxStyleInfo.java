package com.amazon.yjhtmlmapper.stylemap;

import java.util.ArrayList;
import java.util.List;

/**
 * The book side of a style map entry: property, value type, values, unit, conversion factor and
 * the transformer class that maps it when the default mapping does not do.
 */
public class KfxStyleInfo {
    private final String property;
    private final String propertyType;
    private final List<String> values;
    private final String unit;
    private final String conversionFactor;
    private final String converterClassname;
    private String classType;

    public KfxStyleInfo(String property, String propertyType, List<String> values, String unit,
            String conversionFactor, String converterClassname) {
        this.property = property;
        this.propertyType = propertyType;
        // Copied, so setValue never changes the caller's list. A null list throws here.
        this.values = new ArrayList<>(values);
        this.unit = unit;
        // Empty strings are kept as null, so hasSpecialMapping and getSpecialMappingClass treat ""
        // as no converter.
        this.conversionFactor = emptyToNull(conversionFactor);
        this.converterClassname = emptyToNull(converterClassname);
        // The class type starts as the unit, or null when the unit is empty, and setClassType may
        // replace it later. The unit itself is kept as given.
        this.classType = emptyToNull(unit);
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    public String getProperty() {
        return property;
    }

    /** The value type of the book property (yj_value_type), e.g. "measure". */
    public String getPropertyType() {
        return propertyType;
    }

    public List<String> getValues() {
        return values;
    }

    /** Replaces the values by the single given value. */
    public void setValue(String value) {
        // The list then holds exactly one element, which may be null.
        values.clear();
        values.add(value);
    }

    public String getUnit() {
        return unit;
    }

    public String getConversionFactor() {
        return conversionFactor;
    }

    /** The unit class of the value (yj_unit), e.g. "color_unit" or "special_unit". */
    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public boolean hasSpecialMapping() {
        return converterClassname != null;
    }

    public String getConverterClassname() {
        return converterClassname;
    }

    /** The transformer class named by the entry, or null. */
    public Class<?> getSpecialMappingClass() {
        if (converterClassname == null) {
            return null;
        }
        try {
            // A name without a dot is looked up in the transformers package: "Foo" becomes
            // transformers.Foo there.
            String name = converterClassname.contains(".") ? converterClassname
                    : "com.amazon.yjhtmlmapper.transformers." + converterClassname;
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // An unknown class is an unchecked error rather than null, so a map naming a missing
            // transformer fails at lookup.
            throw new IllegalStateException("Unknown style transformer " + converterClassname, e);
        }
    }

    @Override
    public String toString() {
        return "kfx[property=" + property + ", type=" + propertyType + ", values=" + values + ", unit=" + unit
                + ", factor=" + conversionFactor + ", converter=" + converterClassname + "]";
    }
}
