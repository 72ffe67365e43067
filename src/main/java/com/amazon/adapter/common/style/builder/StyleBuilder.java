package com.amazon.adapter.common.style.builder;

import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.pdfbacked.checks.ResourceUtils;
import com.amazon.document.value.Properties;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.format.css.style.name.StyleNameBuilder;
import com.amazon.util.id.IdGenerator;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a book style from the CSS of HTML elements.
 */
public final class StyleBuilder {

    private StyleBuilder() {
    }

    /**
     * A new style holding the declarations of the elements (a later element wins on the same
     * property) over the properties of the base style, if one is given; named by the name builder
     * with a fresh id. Null when there is nothing to hold.
     */
    public static Style build(StyleNameBuilder name, List<HtmlElement> elements, Style base, ConversionContext context) {
        Map<String, String> css = new LinkedHashMap<>();
        for (HtmlElement element : elements) {
            css.putAll(element.getStyles());
        }
        if (css.isEmpty() && base == null) {
            return null;
        }
        name.setId(IdGenerator.next());
        Style style = context.getBookFactory().createStyle(name.toString());
        Properties properties = style.getProperties();
        if (base != null) {
            for (com.amazon.B.d.e.node2.PropertyKey key : base.getProperties().getPropertyKeys()) {
                properties.putProperty(key, base.getProperties().get(key));
            }
        }
        ResourceUtils.applyCss(css, properties, context.getValueFactory());
        return style;
    }
}
