/*
 * Checks how HTML style values turn into KFX properties, and back, through the default and the
 * special transformers. Each case pairs an HTML style entry with a KFX mapping entry that gives
 * property name, value type, unit, scale factor and converter name. It then asks for the resulting
 * KFX properties or HTML elements. Expected values are made with the same ValueFactory the
 * transformers reach through doc, so they can be compared with assertEquals.
 */
package com.amazon.yjhtmlmapper.transformers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.B.d.e.node2.Unit;
import com.amazon.kcf.yj.IYJDocument;
import com.amazon.kcf.yj.ValueFactory;
import com.amazon.kcf.yj.model.properties.YJProperty;
import com.amazon.language.LanguageValidator;
import com.amazon.yjhtmlmapper.context.StyleMapperContext;
import com.amazon.yjhtmlmapper.exception.MappingErrorCode;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;
import com.amazon.yjhtmlmapper.impl.KFXStyleInfo;
import com.amazon.yjhtmlmapper.interfaces.HTMLElement;
import com.amazon.yjhtmlmapper.interfaces.StyleProperty;
import com.amazon.yjhtmlmapper.stylemap.ElementFeatures;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class StyleTransformersTest {
    private final ValueFactory values = new ValueFactory();
    private final IYJDocument doc = () -> values;
    /**
     * Used only by the transformers below that take a context: border radius, language and the
     * image float.
     */
    private final StyleMapperContext context = new StyleMapperContext(new LanguageValidator());

    /**
     * The values go third in the constructor though they come last here, so callers can list none,
     * one or several.
     */
    private static KFXStyleInfo kfx(String property, String type, String unit, String factor, String converter,
            String... value) {
        return new KFXStyleInfo(property, type, Arrays.asList(value), unit, factor, converter);
    }

    private static HtmlStyleInfo html(String property, String value, String unit) {
        return new HtmlStyleInfo("", property, value, unit);
    }

    @Test
    void defaultTransformerScalesMeasuresBothWaysAndConvertsColors() throws Exception {
        // 20 px times the factor 0.75 gives 15 px.
        List<StyleProperty> indent = new DefaultStyleTransformer(html("text-indent", "20", "px"),
                kfx("text_indent", "measure", "px", "0.75", ""), doc, null).getYJProperties();
        assertEquals(YJProperty.TEXT_INDENT, indent.get(0).getProperty());
        assertEquals(values.createMeasureValue(15.0, Unit.UNIT_PIXEL), indent.get(0).getValue());

        // Reverse direction: with no HTML value, the KFX value 15 divided by 0.75 gives back 20.0.
        HtmlStyleInfo back = html("text-indent", null, "px");
        List<HTMLElement> css = new DefaultStyleTransformer(back, kfx("text_indent", "measure", "px", "0.75", "", "15"),
                doc, null).getHTMLElements();
        assertEquals("20.0", css.get(0).getValue());

        List<StyleProperty> color = new DefaultStyleTransformer(html("color", "#ff0000", null),
                kfx("text_color", "color", "color_unit", "", ""), doc, null).getYJProperties();
        // "#ff0000" becomes an integer with ff in its top byte, ahead of the red, green and blue
        // bytes ff, 00 and 00.
        assertEquals(values.createIntegerValue(0xffff0000L), color.get(0).getValue());

        StyleMapPropertyException bad = assertThrows(StyleMapPropertyException.class,
                () -> new DefaultStyleTransformer(html("text-indent", "wide", "px"),
                        kfx("text_indent", "measure", "px", "0.75", ""), doc, null).getYJProperties());
        assertEquals(MappingErrorCode.INVALID_PROPERTY_VALUE, bad.getErrorCode());
        // The default transformer also throws for a KFX entry that names a converter, here paired
        // with an unrelated HTML property.
        assertThrows(StyleMapPropertyException.class, () -> new DefaultStyleTransformer(html("x", "1", null),
                kfx("font_size", "measure", "em", "", "BorderRadiusTransformer"), doc, null).getYJProperties());
    }

    @Test
    void borderRadiusGivesOneMeasureForEqualRadiiAndAPairOtherwise() throws Exception {
        // Both radii are 4 px (the bare 4 takes the HTML unit px), so one measure is produced
        // instead of a pair.
        List<StyleProperty> same = new BorderRadiusTransformer(html("border-top-left-radius", "4px 4", "px"),
                kfx("border_radius_top_left", "measure", "px", "", "BorderRadiusTransformer"), doc, null,
                Collections.emptySet(), context).getYJProperties();
        assertEquals(values.createMeasureValue(4.0, Unit.UNIT_PIXEL), same.get(0).getValue());

        // Each part keeps its own unit: "4px" stays pixels, and the bare 2 takes the HTML unit em,
        // giving the list [4 px, 2 em].
        List<StyleProperty> pair = new BorderRadiusTransformer(html("border-bottom-right-radius", "4px 2", "em"),
                kfx("border_radius_bottom_right", "measure", "px", "", "BorderRadiusTransformer"), doc, null,
                Collections.emptySet(), context).getYJProperties();
        assertEquals(YJProperty.BORDER_RADIUS_BOTTOM_RIGHT, pair.get(0).getProperty());
        assertEquals(values.createListValue(Arrays.asList(values.createMeasureValue(4.0, Unit.UNIT_PIXEL),
                values.createMeasureValue(2.0, Unit.UNIT_EM))), pair.get(0).getValue());

        // A single radius gets no mapping at all; it is not read as two equal radii.
        StyleMapPropertyException single = assertThrows(StyleMapPropertyException.class,
                () -> new BorderRadiusTransformer(html("border-top-left-radius", "4px", "px"),
                        kfx("border_radius_top_left", "measure", "px", "", "BorderRadiusTransformer"), doc, null,
                        Collections.emptySet(), context).getYJProperties());
        assertEquals(MappingErrorCode.NO_MAPPING_FOR_VALID_STYLE, single.getErrorCode());
    }

    @Test
    void languageIsNormalizedAndAnInvalidOneIsDropped() throws Exception {
        // The underscore becomes a hyphen and the region is upper-cased, so en_us becomes en-US.
        List<StyleProperty> lang = new LanguageTransformer(html("lang", "en_us", null),
                kfx("language", "string", "special_unit", "", "LanguageTransformer"), doc, null,
                Collections.emptySet(), context).getYJProperties();
        assertEquals(values.createStringValue("en-US"), lang.get(0).getValue());
        // An invalid tag yields an empty list, not an exception, so the style is silently left
        // out.
        assertTrue(new LanguageTransformer(html("lang", "not a language!", null),
                kfx("language", "string", "special_unit", "", "LanguageTransformer"), doc, null,
                Collections.emptySet(), context).getYJProperties().isEmpty());
    }

    @Test
    void emphasisKeywordsMapAndQuotedTextIsKeptAsString() throws Exception {
        // The two keywords are joined with an underscore into one symbol, open_sesame.
        StyleProperty keyword = new TextEmphasisStyleTransformer(html("text-emphasis-style", "open sesame", null),
                kfx("text_emphasis_style", "symbol", "", "", "TextEmphasisStyleTransformer"), doc, null, null, null)
                .getYJProperties().get(0);
        assertEquals(values.createSymbolValue("open_sesame"), keyword.getValue());
        // Quoted text becomes a string, not a symbol; the quotes and the trailing space inside
        // them are dropped.
        StyleProperty quoted = new TextEmphasisStyleTransformer(html("text-emphasis-style", "'x '", null),
                kfx("text_emphasis_style", "symbol", "", "", "TextEmphasisStyleTransformer"), doc, null, null, null)
                .getYJProperties().get(0);
        assertEquals(values.createStringValue("x"), quoted.getValue());
        // Unquoted text that maps to no keyword throws instead of being kept as a string.
        assertThrows(StyleMapPropertyException.class,
                () -> new TextEmphasisStyleTransformer(html("text-emphasis-style", "sparkle", null),
                        kfx("text_emphasis_style", "symbol", "", "", "TextEmphasisStyleTransformer"), doc, null, null,
                        null).getYJProperties());
    }

    @Test
    void emphasisQuotedTextWithoutTrailingSpaceIsKeptAsString() throws Exception {
        // Gives the same result as "'x '" above, so the trailing space is not what makes the
        // quotes get removed.
        StyleProperty quoted = new TextEmphasisStyleTransformer(html("text-emphasis-style", "'x'", null),
                kfx("text_emphasis_style", "symbol", "", "", "TextEmphasisStyleTransformer"), doc, null, null, null)
                .getYJProperties().get(0);
        assertEquals(values.createStringValue("x"), quoted.getValue());
    }

    @Test
    void snapBlockFloatAppliesToImagesOnly() throws Exception {
        // The KFX side gives snap_block as the value, while the HTML side spells it snap-block.
        KFXStyleInfo floatInfo = kfx("float", "symbol", "", "", "NonBlockingBlockImageTransformer", "snap_block");
        // An img element gets the one float property; a div gets none, and no exception is thrown.
        assertEquals(1, new NonBlockingBlockImageTransformer(html("float", "snap-block", null), floatInfo, doc,
                new ElementFeatures("img"), Collections.emptySet(), context).getYJProperties().size());
        assertTrue(new NonBlockingBlockImageTransformer(html("float", "snap-block", null), floatInfo, doc,
                new ElementFeatures("div"), Collections.emptySet(), context).getYJProperties().isEmpty());
    }
}
