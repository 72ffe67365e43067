/*
 * Turns each top-level struct of an Ion style map file into a triple of HTML style info, KFX style
 * info and an optional CSS style rule, handed out one at a time by next(). The file path is fixed
 * once, when the class loads, from the style_mapping_dir environment variable. The constructor
 * loads the whole datagram and keeps one iterator over it, so entries are consumed in file order
 * and a reader instance can be walked only once. next() returns null after the last entry, and the
 * main loop relies on that to stop.
 */
package com.amazon.yjhtmlmapper.stylemap;

import com.amazon.conversion.ValueConversionException;
import com.amazon.ion.IonDatagram;
import com.amazon.ion.IonException;
import com.amazon.ion.IonList;
import com.amazon.ion.IonStruct;
import com.amazon.ion.IonType;
import com.amazon.ion.IonValue;
import com.amazon.ion.util.text.IonStringUtils;
import com.amazon.yj.loader.IonLoader;
import com.amazon.yj.tuple.Triple;
import com.amazon.yjhtmlmapper.css.StyleRule;
import com.amazon.yjhtmlmapper.exception.MappingErrorCode;
import com.amazon.yjhtmlmapper.exception.StyleMapLoadException;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the style map data from stylemap.ion. If the style_mapping_dir
 * environment variable is set, the map is read from that directory.
 *
 */
public class IonStyleMapReader extends StyleMapReader {
    /**
     * Path to the stylemap ion.
     */
    private static String path;
    /**
     * Whole parsed file; entries iterates over its top-level values and advances by one with each
     * next() call.
     */
    private IonDatagram ionData;
    private Iterator<IonValue> entries;

    static {
        // Runs once per class load, so a later change to the variable does not move the path; set
        // to /opt/maps it gives /opt/maps/data/stylemap.ion, unset it gives a path relative to the
        // working directory.
        String styleMapBaseDir = System.getenv().get("style_mapping_dir");
        if (null != styleMapBaseDir) {
            path = styleMapBaseDir + "/data/stylemap.ion";
        } else {
            path = "data/stylemap.ion";
        }
    }

    public IonStyleMapReader() throws StyleMapLoadException {
        try {

            // The variable is read again here only to choose the second argument of
            // IonLoader.load; the path itself still comes from the static block.
            String styleMapBaseDir = System.getenv().get("style_mapping_dir");
            if (null != styleMapBaseDir) {
                ionData = IonLoader.load(path, true);
            } else {
                ionData = IonLoader.load(path, false);
            }

            entries = ionData.iterator();
        } catch (IonException ex) {
            throw new StyleMapLoadException("Error loading the ion based style map", ex);
        } catch (IOException ex) {
            throw new StyleMapLoadException("Error accessing the ion based style map", ex);
        }
    }

    @Override
    public Triple<HtmlStyleInfo, KfxStyleInfo, StyleRule> next() throws StyleMapPropertyException, IOException {
        try {
            if (entries.hasNext()) {
                IonValue next = entries.next();
                // Every top-level value must be a struct; any other type stops the read with
                // INVALID_PROPERTY rather than being skipped.
                if (next.getType() != IonType.STRUCT) {
                    throw new StyleMapPropertyException(MappingErrorCode.INVALID_PROPERTY, "Error loading the ion based style map");
                }

                IonStruct entry = (IonStruct) next;
                String htmlTag = IonStringUtils.getString(entry.get("html_tag"));
                String htmlAttribute = IonStringUtils.getString(entry.get("html_attribute"));
                String htmlAttributeValue = IonStringUtils.getString(entry.get("html_attribute_value"));
                String htmlAttributeValueUnit = IonStringUtils.getString(entry.get("html_attribute_value_unit"));
                HtmlStyleInfo htmlInfo = new HtmlStyleInfo(htmlTag, htmlAttribute, htmlAttributeValue,
                        htmlAttributeValueUnit);
                String kfxProperty = IonStringUtils.getString(entry.get("yj_property"));
                String kfxValueType = IonStringUtils.getString(entry.get("yj_value_type"));
                List<String> kfxValues = new ArrayList<>();
                // yj_value holds at most one value; an empty string leaves kfxValues as an empty
                // list rather than a list holding an empty string.
                String kfxValue = IonStringUtils.getString(entry.get("yj_value"));
                if (!kfxValue.isEmpty()) {
                    kfxValues.add(kfxValue);
                }
                String kfxUnit = IonStringUtils.getString(entry.get("yj_unit"));
                String conversionFactor = IonStringUtils.getString(entry.get("conversion_factor"));
                String converterClassname = IonStringUtils.getString(entry.get("converter_classname"));
                KfxStyleInfo kfxInfo = new KfxStyleInfo(kfxProperty, kfxValueType, kfxValues, kfxUnit,
                        conversionFactor, converterClassname);

                StyleRule rule = null;

                // Entries with a blank html_tag get no rule, so the third element of the triple
                // can be null even when css_styles is present.
                if (!htmlTag.trim().isEmpty()) {
                    rule = buildCssStyles(htmlTag, entry);
                }
                return new Triple<HtmlStyleInfo, KfxStyleInfo, StyleRule>(htmlInfo, kfxInfo, rule);
            }
        } catch (ValueConversionException ex) {
            throw new StyleMapPropertyException(MappingErrorCode.UNSUPPORTED_PROPERTY_VALUE, ex.getMessage());
        }

        // Reached only when no entries remain; null is the end-of-data signal for callers.
        return null;
    }

    private StyleRule buildCssStyles(String htmlTag, IonStruct entry) throws StyleMapPropertyException {
        try {
            IonList styles = (IonList) entry.get("css_styles");
            // A missing or empty list yields no rule at all, so the entry's display value is then
            // dropped too.
            if (styles == null || styles.isEmpty()) {
                return null;
            }

            // LinkedHashMap keeps insertion order, so display is always the first key; if
            // css_styles also names display, put overwrites the value but the key keeps its first
            // position.
            Map<String, String> cssStyles = new LinkedHashMap<>();

            //Add display first
            cssStyles.put("display", IonStringUtils.getString(entry.get("display")));

            // Each list element is cast to IonStruct; a repeated style_name replaces the earlier
            // value, so color red then color blue leaves color=blue.
            for (IonStruct cssStyle : (Iterable<IonStruct>) (Iterable) styles) {
                String styleName = IonStringUtils.getString(cssStyle.get("style_name"));
                String styleValue = IonStringUtils.getString(cssStyle.get("style_value"));
                cssStyles.put(styleName, styleValue);
            }

            return new StyleRule(htmlTag, Collections.emptyMap(), cssStyles);
        } catch (ValueConversionException ex) {
            throw new StyleMapPropertyException(MappingErrorCode.UNSUPPORTED_PROPERTY_VALUE, ex.getMessage());
        }
    }

    /**
     * Prints triples from the reader until next() returns null.
     */
    public static void main(String[] args) throws IOException, StyleMapPropertyException, StyleMapLoadException {
        StyleMapReader style = StyleMapReader.create();
        Triple style2 = null;
        while  ((style2 = style.next()) != null) {
            System.out.println(style2);
        }
    }
}
