/*
 * Attaches alternative text and the MathML source as annotations on a math story line. This
 * happens only when the SVG element's parent has a data-mathml attribute. The text comes from an
 * aria attribute on the grandparent, else from the element's own alt attribute, else from a fixed
 * fallback message. Attributes are read only from nodes named div or svg.
 */
package com.amazon.adapter.common.mathml.svg;

import com.amazon.content.document.book.ValueFactory;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

public class AltTextAnnotator implements MathAnnotator {

    /**
     * These are checked on the grandparent in this order, so aria-labelledby outranks aria-label;
     * the raw attribute value is used as the text.
     */
    private final List<String> labelAttributes = new ArrayList<String>();
    private final List<String> altAttributes;
    /**
     * findAttributeValue returns null for any node whose name is not in this list.
     */
    private final List<String> containerNodeNames;

    private static final String defaultName = "no accessible name found.";

    /**
     * Creates an annotator with the following attributes for the alternative text.
     *
     * "aria-labelledby", "aria-label" then "alt"
     */
    public AltTextAnnotator() {
        labelAttributes.add("aria-labelledby");
        labelAttributes.add("aria-label");
        containerNodeNames = new ArrayList<>();
        containerNodeNames.add("div");
        containerNodeNames.add("svg");
        altAttributes = new ArrayList<>();
        altAttributes.add("alt");
    }

    @Override
    public void annotate(HtmlElement element, ValueFactory factory, StoryLineContract math) {
        // The MathML source is read from the SVG node's parent; without data-mathml, no annotation
        // is added.
        Node container = element.getNode().getParentNode();
        if (container != null) {
            Node attr = container.getAttributes().getNamedItem("data-mathml");
            if (attr != null) {
                List<PropertyValue2> annotations = new ArrayList<PropertyValue2>();

                String alt;
                // Example: a grandparent div with aria-label="x squared" gives that text; a
                // grandparent span gives null, so the element's alt is tried next.
                alt = findAttributeValue(container.getParentNode(), labelAttributes);
                if (alt == null) {
                    alt = findAttributeValue(element.getNode(), altAttributes) == null ? defaultName : findAttributeValue(element.getNode(),
                            altAttributes);
                }
                annotations.add(createAnnotation(factory, PropertyKey.ALT_TEXT, alt));
                annotations.add(createAnnotation(factory, PropertyKey.MATH_ML, attr.getNodeValue()));

                // The list holds the alt-text annotation first, then the MathML one.
                math.getProperties().put(PropertyKey.ANNOTATION, factory.createValue(annotations));
            }
        }
    }

    /**
     * Builds a new value whose ANNOTATIONTYPE is the key's name and whose CONTENT is the given
     * text.
     */
    private PropertyValue2 createAnnotation(ValueFactory factory, PropertyKey key, String value) {
        PropertyValue2 annotation = factory.createValue();
        Properties props = annotation.getProperties();
        props.put(PropertyKey.ANNOTATIONTYPE, factory.createValue(key.getName()));
        props.put(PropertyKey.CONTENT, factory.createValue(value));
        return annotation;
    }

    /**
     * Returns the value of the first listed attribute present on the node, or null.
     */
    private String findAttributeValue(Node container, List<String> attributes) {
        if (containerNodeNames.contains(container.getNodeName())) {
            for (String attr : attributes) {
                Node attrNode = container.getAttributes().getNamedItem(attr);
                if (attrNode != null) {
                    return attrNode.getNodeValue();
                }
            }
        }
      return null;
    }

}
