/*
 * Copies recognised data-amzn-meta attributes from an HTML element onto a section as one struct of
 * content metadata. applyMetadata filters the element's attributes through a fixed lookup table.
 * writeMetadataValues then turns the matches into string values inside a new struct stored under
 * CONTENT_METADATA_VALUES. Unrecognised attributes are ignored, and when none match, the section
 * is left untouched.
 */
package com.amazon.adapter.common.metadata;

import com.amazon.adapter.common.layout.section.SectionContext;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.ebook.document.VisitorRegistry;
import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.document.value.Properties;
import com.amazon.document.value.PropertyValue2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MetadataMapper {

    // Maps HTML data attributes to content metadata keys
    private static final Map<String, PropertyKey> META_KEY_MAP = Collections.unmodifiableMap(
        new HashMap<String, PropertyKey>() {{
            // The attribute names are declared further down. That works because they are
            // compile-time String constants whose values are inlined here. If one were computed at
            // runtime, it would still be null when this initializer runs, and its entry would get
            // a null key.
            put(META_TITLE_KEY, PropertyKey.CONTENT_METADATA_TITLE);
            put(META_AUTHOR_KEY, PropertyKey.CONTENT_METADATA_AUTHOR);
            put(META_ASIN_KEY, PropertyKey.CONTENT_METADATA_ASIN);
            put(META_TYPE_KEY, PropertyKey.CONTENT_METADATA_TYPE);
        }});

    private static final String META_TITLE_KEY = "data-amzn-meta-title";
    private static final String META_AUTHOR_KEY = "data-amzn-meta-author";
    private static final String META_ASIN_KEY = "data-amzn-meta-productasins";
    private static final String META_TYPE_KEY = "data-amzn-meta-type";

    /**
     * Works only from the element's attribute map; a null map ends the call with no effect on the
     * section.
     */
    public static void applyMetadata(Container section, HtmlElement htmlElement, SectionContext metadataContext) {
        Map<String, String> metadataAttrs = htmlElement.getAttributes();
        if (metadataAttrs == null || metadataAttrs.entrySet() == null) {
            return;
        }
        Map<PropertyKey, String> toWrite = new HashMap<>();
        VisitorRegistry registry = metadataContext.getBuildContext().getVisitorRegistry();

        // Example: the attributes data-amzn-meta-title=Foo and class=x yield one entry,
        // CONTENT_METADATA_TITLE mapped to Foo. The class attribute is dropped because it is not
        // in the table.
        for (Map.Entry<String, String> entry : metadataAttrs.entrySet()) {
            if (META_KEY_MAP.containsKey(entry.getKey())) {
                toWrite.put(META_KEY_MAP.get(entry.getKey()), entry.getValue());
            }
        }
        writeMetadataValues(toWrite, section, registry);
    }

    /**
     * Builds a fresh struct through the registry's value factory and adds one string value per
     * matched key.
     */
    private static void writeMetadataValues(Map<PropertyKey, String> toWrite, Container section, VisitorRegistry registry) {
        // An empty map means no recognised attributes were found, so no struct is created and the
        // section's properties stay as they were.
        if (toWrite == null || toWrite.isEmpty() ) {
            return;
        }

        PropertyValue2 contentValues = registry.getValueFactory().createStruct();
        Properties p = contentValues.asProperties();

        for (Map.Entry<PropertyKey, String> entry : toWrite.entrySet()) {
            PropertyValue2 value = registry.getValueFactory().createString(entry.getValue());
            p.put(entry.getKey(), value);
        }
        section.getPropertyMap().put(PropertyKey.CONTENT_METADATA_VALUES, contentValues);
    }
}
