/*
 * Builds the two-level story line used for SVG math and rewrites ex lengths in a style as em.
 * buildMathElement creates a story line classified "math" and a child classified "mathsegment",
 * each with a resource named from a cache key. It then runs the annotator on the outer story line
 * and enables the pan-zoom viewer. Handlers place their graphic node in the segment. convertExToEm
 * changes a style's properties in place.
 */
package com.amazon.adapter.common.mathml.svg;

import com.amazon.B.d.book.BookFactory;
import com.amazon.content.document.book.ValueFactory;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.B.d.e.node2.ValueType;
import com.amazon.adapter.common.markup.handlers.HandlerContext;
import com.amazon.adapter.common.conversion.context.DocumentContext;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;
import com.amazon.style.cache.resource.key.ResourceKey;
import com.amazon.yj.units.constants.UnitConstants;

import java.util.HashMap;
import java.util.Map;

public class MathTreeBuilder {
    private MathAnnotator annotator;

    public MathTreeBuilder(MathAnnotator annotator) {
        this.annotator = annotator;

    }

    /**
     * The annotator runs before the segment is attached, so at that point the outer story line has
     * no child.
     */
    public StoryLineContract buildMathElement(HandlerContext context, ResourceKey key1, ResourceKey key2, HtmlElement element) {

        DocumentContext documentContext = context.getDocument();
        BookFactory bookFactory = documentContext.getBookFactory();
        ValueFactory valueFactory = documentContext.getValueFactory();

        StoryLineContract math = bookFactory.createStoryLine();
        math.setResource(bookFactory.createResource(key1.toString()));
        math.getProperties().put(PropertyKey.CLASSIFICATION, valueFactory.createValue("math"));

        StoryLineContract segment = bookFactory.createStoryLine();
        segment.setResource(bookFactory.createResource(key2.toString()));
        segment.getProperties().put(PropertyKey.CLASSIFICATION, valueFactory.createValue("mathsegment"));

        annotator.annotate(element, valueFactory, math);

        math.getProperties().put(PropertyKey.PAN_ZOOM_VIEWER, valueFactory.createValue("enabled"));

        // The segment becomes child 0, which both handlers read back with getChildren().get(0).
        math.setChild(segment);

        return math;
    }

    public void convertExToEm(HandlerContext context, Style style) {
        ValueFactory valueFactory = context.getDocument().getValueFactory();

        // Converted values are gathered first and written after the scan, so the properties are
        // not changed while their keys are being iterated.
        Map<PropertyKey, PropertyValue2> emValues = new HashMap<>();
        Properties props = style.getProperties();
        for (PropertyKey key : props.keys()) {
            PropertyValue2 value = props.get(key);
            // Only measures in ex change; other units and non-measure values are left alone.
            if (value.getType() == ValueType.VALUE_TYPE_MEASURE) {
                if (value.getMeasure().getUnit() == Unit.UNIT_EX) {
                    collectEmSize(valueFactory, emValues, key, value);
                }
            }
        }

        for (Map.Entry<PropertyKey, PropertyValue2> valueEntry : emValues.entrySet()) {
            props.remove(valueEntry.getKey());
            props.put(valueEntry.getKey(), valueEntry.getValue());
        }
    }

    private void collectEmSize(ValueFactory valueFactory, Map<PropertyKey, PropertyValue2> emValues, PropertyKey key,
            PropertyValue2 value) {
        // Example: an amount of 2 ex becomes 2 multiplied by the EX_TO_EM factor, stored with the
        // em unit.
        double multiplier = UnitConstants.EX_TO_EM.doubleValue();
        double amount = value.getMeasure().getAmount();
        PropertyValue2 newValue = valueFactory.createValue(amount * multiplier, Unit.UNIT_EM);
        emValues.put(key, newValue);
    }
}
