package com.amazon.adapter.common.markup.handlers;

import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;
import com.amazon.document.value.Properties;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.style.cache.resource.key.ResourceKey;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converts one HTML element into book containers. A handler builds its content, styles it
 * (process), checks it (validate) and finishes; the containers it makes for its parent are kept
 * in {@link #indexMap} with their index among the parent's children.
 */
public abstract class ElementHandler {
    private static final Pattern LENGTH = Pattern.compile("\\s*([+-]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+))\\s*([a-zA-Z%]*)\\s*");

    protected final HtmlElement element;
    protected final HandlerFactory factory;
    protected final HandlerContext context;
    protected final Map<StoryLineContract, Integer> indexMap = new LinkedHashMap<>();
    /** The element's style, set by {@link #resolveStyle()}. */
    protected Style style;

    protected ElementHandler(HtmlElement element, HandlerFactory parentFactory, HandlerContext parentContext) {
        this.element = element;
        this.factory = parentFactory;
        this.context = parentContext;
    }

    protected HandlerOptions options() {
        return factory.getOptions();
    }

    /** The key of the element's style: its tag and its styles, so that alike elements share one. */
    protected ResourceKey getCacheKey() {
        return new ResourceKey(element.getTagName() + new TreeMap<>(element.getStyles()));
    }

    protected void buildContent() throws ConversionException {
    }

    public void process() throws ConversionException {
    }

    public void validate() throws ConversionException {
    }

    public void onFinish() throws ConversionException {
    }

    /**
     * Makes the element's style from its CSS: each property named as a book property key (dashes
     * read as underscores) gets a length value when it is a number with a known unit (px when it
     * has none), else its text. Alike styles are shared through the book's style cache.
     */
    protected void resolveStyle() {
        Style created = options().getBookFactory().createStyle(getCacheKey().toString());
        Properties properties = created.getProperties();
        for (Map.Entry<String, String> css : element.getStyles().entrySet()) {
            PropertyKey key = PropertyKey.getPropertyKey(css.getKey().toLowerCase(Locale.ENGLISH).replace('-', '_'));
            if (key == null || css.getValue() == null) {
                continue;
            }
            Matcher length = LENGTH.matcher(css.getValue());
            Unit unit = length.matches()
                    ? (length.group(2).isEmpty() ? Unit.UNIT_PIXEL : Unit.getPropertyUnit(length.group(2))) : null;
            if (unit != null) {
                properties.put(key, context.getDocument().getValueFactory()
                        .createDoubleWithUnit(Double.parseDouble(length.group(1)), unit));
            } else {
                properties.put(key, context.getDocument().getValueFactory().createString(css.getValue().trim()));
            }
        }
        style = options().getStyleCache().internStyle(created);
    }
}
