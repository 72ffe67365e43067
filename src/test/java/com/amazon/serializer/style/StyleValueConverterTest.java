/*
 * Checks StyleValueConverter on values made by ValueFactory. convertAll rewrites a Properties map
 * in place, while convert returns the same object for values it leaves alone. Whether a value
 * changes depends on both its key and its value type: a decimal under FONT_SIZE is converted, but
 * one under LANGUAGE is not. An integer code that the enum of its key does not know raises a
 * RuntimeException.
 */
package com.amazon.serializer.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.MeasureValue;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyMap;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.ValueFactory;
import com.amazon.kcf.document.factory.PropertyValueFactory;

import org.junit.jupiter.api.Test;

/**
 * Style values read back from the SDK: pixel decimals become measures, enum codes become symbols.
 */
class StyleValueConverterTest {

    private final ValueFactory values = new ValueFactory();
    private final PropertyValueFactory factory = new PropertyValueFactory();

    @Test
    void convertAllTurnsPixelDecimalsAndEnumCodesInPlace() {
        Properties properties = new PropertyMap();
        // A decimal like the font size, but under LANGUAGE, where it is expected to stay the same
        // instance.
        PropertyValue2 untouched = values.createDecimal(1.5);
        properties.put(PropertyKey.FONT_SIZE, values.createDecimal(12.0));
        // Integer codes under FLOAT and RENDER, which the assertions below expect as "center" and
        // "inline".
        properties.put(PropertyKey.FLOAT, values.createInteger(0x44));
        properties.put(PropertyKey.RENDER, values.createInteger(1));
        properties.put(PropertyKey.LANGUAGE, untouched);

        StyleValueConverter.convertAll(properties, factory);

        PropertyValue2 size = properties.get(PropertyKey.FONT_SIZE);
        assertEquals(ValueType.VALUE_TYPE_MEASURE, size.getType());
        assertEquals(12.0, ((MeasureValue) size).getAmount());
        assertEquals(Unit.UNIT_PIXEL, ((MeasureValue) size).getUnit());
        assertEquals("center", properties.get(PropertyKey.FLOAT).getString());
        assertEquals("inline", properties.get(PropertyKey.RENDER).getString());
        // assertSame shows the untouched value is neither copied nor rewrapped.
        assertSame(untouched, properties.get(PropertyKey.LANGUAGE));
    }

    @Test
    void otherValuesAndKeysPassThrough() {
        PropertyValue2 text = values.createString("12");
        // Under FONT_SIZE only a decimal converts; a string and an integer come back as the same
        // objects.
        assertSame(text, StyleValueConverter.convert(PropertyKey.FONT_SIZE, text, factory));
        PropertyValue2 code = values.createInteger(3);
        assertSame(code, StyleValueConverter.convert(PropertyKey.FONT_SIZE, code, factory));
    }

    @Test
    void unknownEnumCodeFails() {
        // 7 is not a known RENDER code, so the conversion throws instead of passing the value
        // through.
        assertThrows(RuntimeException.class,
                () -> StyleValueConverter.convert(PropertyKey.RENDER, values.createInteger(7), factory));
    }
}
