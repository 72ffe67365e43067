package com.amazon.adapter.dropstyle;

import com.amazon.source.location.SourceLocation;
import com.amazon.yjhtmlmapper.css.StyleRule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The DropStyleTarget class consists of the source html element, with its rendering properties,
 *   attributes, and styles.
 *
 */
public class DropStyleTarget implements Comparable {
    private final String htmlPath;

    /**
     * srcId and selector form the identity used by equals, hashCode and ordering; htmlPath is not
     * part of it.
     */
    private final int srcId;

    private final String selector;

    // Styles from CSS and from HTML attributes are kept separately.
    private final Set<DropStyleEntry> styles;
    private final Set<DropStyleEntry> attrs;

    /**
     * Keyed by render tree property; values are the integer strings read from the drop-style
     * script output.
     */
    private final Map<RenderTreeProperty, String> propertyValues;

    private SourceLocation styleInfo;

    public DropStyleTarget(String htmlPath, int srcId, String selector) {
        this.htmlPath = htmlPath;
        this.srcId = srcId;

        this.styles = new HashSet<DropStyleEntry>();
        this.attrs = new HashSet<DropStyleEntry>();
        this.selector = selector;

        this.propertyValues = new HashMap<RenderTreeProperty, String>();
        this.styleInfo = null;
    }

    /**
     * Sets the source location for the style or attribute, so it can be used to log error / warnings about them.
     * @param info Location of the style or attribute.
     */
    public void setStyleInfo(SourceLocation info) {
        this.styleInfo = info;
    }

    /**
     * Gets the source location for the style or attribute, so it can be used to log error / warnings about them.
     */
    public SourceLocation getStyleInfo() {
        return this.styleInfo;
    }

    /**
     * Sets the rendering properties.
     * @param property the rendering property
     * @param value the value for the rendering property
     */
    public void putProperty(RenderTreeProperty property, String value) {
        propertyValues.put(property, value);
    }

    /**
     * Gets the rendering properties.
     * @param property the rendering property
     */
    public String getProperty(RenderTreeProperty property) {
        return propertyValues.get(property);
    }

    /**
     * Collects the styles.
     * @param name
     * @param actualValue
     * @param replacedValue
     * @param styleInfo the style rule for the style
     */
    public void addStyle(String name, String actualValue, String replacedValue, StyleRule styleInfo) {
        DropStyleEntry entry = new DropStyleEntry(name, actualValue, replacedValue, styleInfo);
        this.styles.add(entry);
    }

    /**
     * Collects the HTML attributes.
     * @param name
     * @param actualValue
     * @param replacedValue
     * @param styleInfo the style rule for the attr
     */
    public void addAttr(String name, String actualValue, String replacedValue, StyleRule styleInfo) {
        DropStyleEntry entry = new DropStyleEntry(name, actualValue, replacedValue, styleInfo);
        this.attrs.add(entry);
    }

    public Set<DropStyleEntry> getStyles() {
        return this.styles;
    }


    public Set<DropStyleEntry> getAttrs() {
        return this.attrs;
    }

    public String getHtmlPath() {
        return this.htmlPath;
    }

    public int getSrcId() {
        return this.srcId;
    }

    public String getSelector() {
        return this.selector;
    }


    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        // A null selector is left out of the hash, so it matches equals, which treats two null
        // selectors as equal.
        if (this.selector != null) {
            builder.append(this.selector);
        }
        builder.append(this.srcId);
        return builder.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DropStyleTarget)) {
            return false;
        }
        return this.compare((DropStyleTarget) other) == 0;
    }

    //Need this helper function so that it can be reused in compareTo and equals
    public int compare(DropStyleTarget other) {
        if (other == null) {
            return -1;
        }

        //Order by srcId first
        if (this.srcId != other.getSrcId()) {
            // Subtraction is used, which is fine while srcIds stay far enough apart not to
            // overflow int.
            return this.srcId - other.getSrcId();
        }

        //Same srcId: compare selectors, null selectors sort last
        if (this.selector == null && other.getSelector() == null) {
            return 0;
        } else if (this.selector == null) {
            return 1;
        }
        else if (other.getSelector() == null) {
            return -1;
        }

        // Equal selectors return 0 directly; otherwise the natural String order is used.
        if (this.selector.equals(other.getSelector())) {
            return 0;
        } else {
            return this.selector.compareTo(other.getSelector());
        }
    }

    public int compareTo(Object other) {
        // Throws ClassCastException when other is not a DropStyleTarget.
        return this.compare((DropStyleTarget) other);
    }
}
