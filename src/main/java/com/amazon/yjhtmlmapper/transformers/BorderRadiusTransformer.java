/*
 * Converts the four CSS corner-radius properties between an HTML style and a YJ style, working
 * through the m_htmlStyleInfo and m_kfxStyleInfo objects inherited from SpecialStyleTransformer.
 * In the HTML direction, the first stored YJ value is copied through unchanged. In the YJ
 * direction, the CSS value must hold exactly two space-separated parts. It becomes a single
 * measure when both parts match textually, otherwise a two-entry list of measures.
 */
package com.amazon.yjhtmlmapper.transformers;

import com.amazon.kcf.yj.IYJDocument;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.kcf.yj.model.properties.YJProperty;
import com.amazon.kcf.yj.values.PropertyValue;
import com.amazon.yj.util.Pair2;
import com.amazon.yjhtmlmapper.context.StyleMapperContext;
import com.amazon.yjhtmlmapper.exception.MappingErrorCode;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;
import com.amazon.yjhtmlmapper.stylemap.ElementFeatures;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;
import com.amazon.yjhtmlmapper.impl.KFXStyleInfo;
import com.amazon.yjhtmlmapper.interfaces.HTMLElement;
import com.amazon.yjhtmlmapper.interfaces.StyleProperty;
import com.amazon.yjhtmlmapper.units.StyleValueParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class BorderRadiusTransformer extends SpecialStyleTransformer {
    /**
     * CSS longhand names that getYJProperties compares exactly and case-sensitively against the
     * HTML property to pick the YJ corner.
     */
    public static final String BORDER_TOP_LEFT_RADIUS = "border-top-left-radius";
    public static final String BORDER_TOP_RIGHT_RADIUS = "border-top-right-radius";
    public static final String BORDER_BOTTOM_LEFT_RADIUS = "border-bottom-left-radius";
    public static final String BORDER_BOTTOM_RIGHT_RADIUS = "border-bottom-right-radius";

    /**
     * YJ-side names of the four corners; getYJProperties picks YJProperty enum constants directly
     * rather than these strings.
     */
    public static final String YJ_BORDER_RADIUS_TOP_LEFT = "border_radius_top_left";

    public static final String YJ_BORDER_RADIUS_TOP_RIGHT = "border_radius_top_right";

    public static final String YJ_BORDER_RADIUS_BOTTOM_LEFT = "border_radius_bottom_left";

    public static final String YJ_BORDER_RADIUS_BOTTOM_RIGHT = "border_radius_bottom_right";

    public BorderRadiusTransformer(HtmlStyleInfo htmlStyleInfo, KFXStyleInfo kfxStyleInfo,
                                   IYJDocument yjDoc, ElementFeatures features,
                                   Set pendingStyleInfo,
                                   StyleMapperContext styleMapperContext) {
        super(htmlStyleInfo, kfxStyleInfo, yjDoc, features, pendingStyleInfo,
                styleMapperContext);
    }



    @Override
    public List<HTMLElement> getHTMLElements() throws StyleMapPropertyException{
        List<HTMLElement> result = new ArrayList<HTMLElement>();
        // At least one YJ value must be stored, since get(0) on an empty list throws
        // IndexOutOfBoundsException; the value is copied with no unit handling.
        String borderRadValue = m_kfxStyleInfo.getValues().get(0);
        m_htmlStyleInfo.setValue(borderRadValue);
        result.add(m_htmlStyleInfo.toHTMLElement());

        return result;
    }

    /**
     * everytime add only one css property
     * @return
     * @throws StyleMapPropertyException
     */
    @Override
    public List<StyleProperty> getYJProperties() throws StyleMapPropertyException {
        // A null, empty or all-whitespace value is rejected before any parsing.
        if (StringUtils.isBlank(m_htmlStyleInfo.getValue())) {
            throw new StyleMapPropertyException(MappingErrorCode.INVALID_PROPERTY_VALUE, "Border radius value is blank");
        }

        List<StyleProperty> result = new ArrayList<StyleProperty>();
        YJProperty borderProperty = null;
        if(m_htmlStyleInfo.getProperty().equals(BORDER_TOP_LEFT_RADIUS)) {
            borderProperty = YJProperty.BORDER_RADIUS_TOP_LEFT;
        } else if (m_htmlStyleInfo.getProperty().equals(BORDER_TOP_RIGHT_RADIUS)) {
            borderProperty = YJProperty.BORDER_RADIUS_TOP_RIGHT;
        } else if (m_htmlStyleInfo.getProperty().equals(BORDER_BOTTOM_LEFT_RADIUS)) {
            borderProperty = YJProperty.BORDER_RADIUS_BOTTOM_LEFT;
        } else if (m_htmlStyleInfo.getProperty().equals(BORDER_BOTTOM_RIGHT_RADIUS)){
            borderProperty = YJProperty.BORDER_RADIUS_BOTTOM_RIGHT;
        }


        PropertyValue borderPropertyValue = null;
        String borderRadiusValue = m_htmlStyleInfo.getValue();
        // Splitting on a single space needs exactly one space between parts: "5px 5" gives two
        // parts, while "5px  5" (two spaces) gives three, including an empty one, and is rejected
        // below.
        String[] values = borderRadiusValue.split(" ");
        if (values.length == 2) {
            // Only the first part carries its unit inside the value string; the second part is a
            // bare number whose unit comes from m_htmlStyleInfo.getUnit().
            Pair2<String, String> value = HtmlStyleInfo.parseValueAndUnit(null, values[0]);
            String valueNumber = value.getFirst();
            Unit unit = StyleValueParser.parseUnit(value.getSecond());


            // The test is textual: with value "5px 5" and unit "px", "5px" equals "5"+"px" and a
            // single 5 px measure results, but "5.0px 5" fails the match and yields a two-entry
            // list although the numbers are equal.
            if (values[0].equals(values[1]+m_htmlStyleInfo.getUnit())) {
                // if the value with unit is the same with the second value
                // then there is no need to use the unit pair, use single value instead.
                borderPropertyValue = m_valueFactory.createMeasureValue(Double.parseDouble(valueNumber), unit);
            } else {
                // otherwise, for value XX YY, two value-unit-pair is needed. build a list of two pairs of <value;unit>

                Unit secondUnit = StyleValueParser.parseUnit(m_htmlStyleInfo.getUnit());
                // For "5px 10" with unit "px" this builds the list [5 px, 10 px]; a non-numeric
                // part makes Double.parseDouble throw an unchecked NumberFormatException, which is
                // not turned into StyleMapPropertyException.
                PropertyValue value1 = m_valueFactory.createMeasureValue(Double.parseDouble(valueNumber), unit);
                PropertyValue value2 = m_valueFactory.createMeasureValue(Double.parseDouble(values[1]), secondUnit);
                List<PropertyValue> rectValue = new ArrayList<PropertyValue>();
                rectValue.add(value1);
                rectValue.add(value2);
                borderPropertyValue = m_valueFactory.createListValue(rectValue);
            }
            result.add(new StyleProperty(borderProperty, borderPropertyValue));
        } else {
            // only two values are supported
            throw new StyleMapPropertyException(MappingErrorCode.NO_MAPPING_FOR_VALID_STYLE,
                    "Do not have two values for border radius:" + m_htmlStyleInfo.getValue() + m_htmlStyleInfo.getUnit());
        }
        return result;
    }
}
