/*
 * Checks three attribute parsers of the SVG importer. The viewBox text sets a graphic's fixed
 * width and height, a stroke dash array keeps each length, and a style attribute hands the value
 * of the requested name to the length setter. Separators may be commas, spaces or both.
 */
package com.amazon.svg.parse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.B.d.e.model.GraphicElement;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.book.ValueBuilder;
import com.amazon.kvg.document.book.ValueFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SvgAttributeParserTest {

    @Test
    void viewBoxWithCommasAndExtraSpacesSetsTheFixedSize() {
        BookDocument document = new BookDocument();
        GraphicElement commas = new GraphicElement();
        // Width and height are the third and fourth numbers, 120 and 80; the first two are not
        // checked.
        new SvgAttributeParser().applyViewBox("0,0,120,80", commas, document);
        assertEquals(120, commas.getProperties().get(PropertyKey.FIXED_WIDTH).getInteger());
        assertEquals(80, commas.getProperties().get(PropertyKey.FIXED_HEIGHT).getInteger());

        GraphicElement spaces = new GraphicElement();
        // Leading, trailing and doubled spaces, and a comma next to a space, give the same 120 by
        // 80.
        new SvgAttributeParser().applyViewBox(" 0  0 120, 80 ", spaces, document);
        assertEquals(120, spaces.getProperties().get(PropertyKey.FIXED_WIDTH).getInteger());
        assertEquals(80, spaces.getProperties().get(PropertyKey.FIXED_HEIGHT).getInteger());
    }

    @Test
    void dashArrayWithCommasKeepsEachLength() {
        BookDocument document = new BookDocument();
        GraphicElement line = new GraphicElement();
        // These are the document's values; in the proxy below, methods declared on ValueFactory
        // run its own default bodies and all others are invoked on this ValueBuilder.
        ValueBuilder values = document.getValueFactory();
        // The SVG parser takes the book's values under its own factory's names.
        ValueFactory factory = (ValueFactory) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ValueFactory.class}, (proxy, method, args) -> method.getDeclaringClass() == ValueFactory.class
                        ? InvocationHandler.invokeDefault(proxy, method, args) : method.invoke(values, args));
        // "5,3, 2" splits into three decimals, 5, 3 and 2, whether the separator is a comma or a
        // comma and a space.
        new SvgAttributeParser().setDashArray("5,3, 2", line.getProperties(), factory);
        List<PropertyValue2> dashes = line.getProperties().get(PropertyKey.STROKE_DASH_ARRAY).getItems();
        assertEquals(3, dashes.size());
        assertEquals(5.0, dashes.get(0).getDecimal());
        assertEquals(3.0, dashes.get(1).getDecimal());
        assertEquals(2.0, dashes.get(2).getDecimal());
    }

    @Test
    void styleNamesAfterSpacesAreFound() {
        List<String> lengths = new ArrayList<>();
        // The override records the value text instead of setting a property, so applyStyle can be
        // given null for the factory and the properties.
        SvgAttributeParser parser = new SvgAttributeParser() {
            @Override
            public void setLengthProperty(ValueFactory aPropManager, Properties aProperties, String aAttributeString, PropertyKey aPropertyKeyName) {
                lengths.add(aAttributeString);
            }
        };
        parser.applyStyle(null, null, "fill:red; stroke-width:2", "stroke-width", PropertyKey.STROKE_WIDTH);
        // The name still matches despite the space before the colon, and the recorded value is
        // "3".
        parser.applyStyle(null, null, "stroke-width :3; fill:red", "stroke-width", PropertyKey.STROKE_WIDTH);
        assertEquals(List.of("2", "3"), lengths);
    }
}
