// Stand-in for the maker's model library (unified model factory): makes the property values that the
// deserializers read a book into. It hands on to the book model's own ValueFactory and values.
package com.amazon.unified.model.factory;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.document.value.CompositeValue;
import com.amazon.document.value.PropertyMap;
import com.amazon.document.value.PropertyValue2;
import com.amazon.document.value.ReferenceValue;
import com.amazon.ebook.document.ValueFactory;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.kcf.document.factory.PropertyValueFactory;

import java.util.ArrayList;
import java.util.List;

public class Builder extends PropertyValueFactory {
    private final ValueFactory values = new ValueFactory();

    public PropertyValue2 createBoolean(boolean value) {
        return values.createBoolean(value);
    }

    public PropertyValue2 createInteger(long value) {
        return values.createInteger(value);
    }

    public PropertyValue2 createDecimal(double value) {
        return values.createDecimal(value);
    }

    public PropertyValue2 createString(String value) {
        return values.createString(value);
    }

    public PropertyValue2 createMeasure(double amount, Unit unit) {
        return values.createDoubleWithUnit(amount, unit);
    }

    /** A list that later items can be added to. */
    public PropertyValue2 createList(List<PropertyValue2> items) {
        return values.createList(new ArrayList<PropertyValue2>(items));
    }

    public PropertyValue2 createEmptyList() {
        return values.createList(new ArrayList<PropertyValue2>());
    }

    /** A composite value with empty properties to fill. */
    public PropertyValue2 createComposite() {
        return new CompositeValue(new PropertyMap());
    }

    public PropertyValue2 createStyle(Style style) {
        return new ReferenceValue(style);
    }

    public PropertyValue2 createImage(ImageResource image) {
        return new ReferenceValue(image);
    }
}
