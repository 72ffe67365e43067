/*
 * Maps a style property between HTML and YJ when no special transformer applies, either copying
 * the value or scaling a measure by a configured conversion factor. Both public methods first
 * refuse to run when the YJ style info names a special mapping class, throwing
 * INTERNAL_TOOL_ERROR. getHTMLElements converts YJ to HTML and getYJProperties converts HTML to
 * YJ. Both go through convertValue, which writes the converted value into the opposite style info
 * object inherited from StyleTransformer.
 */
package com.amazon.yjhtmlmapper.transformers;

import com.amazon.kcf.yj.IYJDocument;
import com.amazon.yjhtmlmapper.exception.MappingErrorCode;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;
import com.amazon.yjhtmlmapper.stylemap.ElementFeatures;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;
import com.amazon.yjhtmlmapper.impl.KFXStyleInfo;
import com.amazon.yjhtmlmapper.interfaces.HTMLElement;
import com.amazon.yjhtmlmapper.interfaces.StyleProperty;
import com.amazon.yjhtmlmapper.units.ColorUtils;
import com.amazon.yjhtmlmapper.units.UnitKeywords;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This transformer is used to convert HTML property which can be either (i) directly translated to YJ property
 * or (ii) the values can be converted using number-unit conversion factor.
 */
public class DefaultStyleTransformer extends StyleTransformer
{
    private static final Logger logger = Logger.getLogger(DefaultStyleTransformer.class);
    public DefaultStyleTransformer(HtmlStyleInfo htmlStyleInfo, KFXStyleInfo kfxStyleInfo, IYJDocument yjDoc, ElementFeatures features)
    {
        super(htmlStyleInfo, kfxStyleInfo, yjDoc, features);
    }

    @Override
    public List<HTMLElement> getHTMLElements() throws StyleMapPropertyException {
        List<HTMLElement> result = new ArrayList<>();

        //if special mapping is present and flow comes all the way to Defalut transformer, its a failure.
        if (m_kfxStyleInfo.hasSpecialMapping()) {
            logger.info("We have special mapping:" + m_kfxStyleInfo.getSpecialMappingClass().getSimpleName() + ", but flow came to Deafult transformer. Hence failing");
            throw new StyleMapPropertyException(MappingErrorCode.INTERNAL_TOOL_ERROR,
                    "Flow is in Defalut transformer, when special mapping is avialable");
        }
        // Writes the stored YJ value into m_htmlStyleInfo; the boolean result is ignored in this
        // direction.
        convertValue(false);

        result.add(m_htmlStyleInfo.toHTMLElement());
        return result;
    }

    @Override
    public List<StyleProperty> getYJProperties() throws StyleMapPropertyException
    {
        List<StyleProperty> result = new ArrayList<>();

        //if special mapping is present and flow comes all the way to Defalut transformer, its a failure.
        if (m_kfxStyleInfo.hasSpecialMapping()) {
            logger.info("We have special mapping:" + m_kfxStyleInfo.getSpecialMappingClass().getSimpleName() + ", but flow came to Deafult transformer. Hence failing");
            throw new StyleMapPropertyException(MappingErrorCode.INTERNAL_TOOL_ERROR,
                    "Flow is in Defalut transformer, when special mapping is avialable");
        }

        int index =1;
        // A false result, which only happens when a color cannot be read, yields an empty list
        // instead of an exception.
        if (convertValue(true)) {
            StyleProperty property = m_kfxStyleInfo.toStyleProperty(m_yjDoc);
            if (property != null)
                result.add(property);
        }
        return result;
    }

    /**
     * Converts the value between HTML and YJ, applying the number-unit conversion factor to measures
     *
     * @return : false : if no color value could be read from the HTML value
     *           true: otherwise
     */
    private boolean convertValue(boolean isFromHTML) throws StyleMapPropertyException {
        // Conversion runs only when the target side is still empty: an existing first YJ value
        // (HTML direction) or an existing HTML value (YJ direction) is kept, and true is returned
        // at once.
        if (isFromHTML) {
            List<String> values = m_kfxStyleInfo.getValues();
            if ((values != null) && (!values.isEmpty()) && (values.get(0)!=null))
            {
                return true;
            }
        } else if (m_htmlStyleInfo.getValue() != null) {
            return true;
        }
        String classType = m_kfxStyleInfo.getClassType();
        // Class types that match none of the branches below leave both sides unchanged and still
        // return true.
        if ("color_unit".equals(classType))
        {
            String fromVal,toVal;
            if (isFromHTML) {
                fromVal = ColorUtils.toYJColor(m_htmlStyleInfo.getValue(),",");
                if((fromVal == null) || (fromVal.isEmpty()))
                    return false;
                toVal = fromVal;
                m_kfxStyleInfo.setValue(toVal);
            } else {
                // The stored YJ color is a decimal long and is rendered in hexadecimal before
                // formatting, e.g. "16711680" becomes "ff0000"; a non-numeric value throws an
                // unwrapped NumberFormatException.
                toVal = Long.toHexString(Long.parseLong(m_kfxStyleInfo.getValues().get(0)));
                toVal = ColorUtils.toHtmlColor(toVal,false);
                m_htmlStyleInfo.setValue(toVal);
            }
        } else if (UnitKeywords.UnitKeyword.special_unit.getString().equals(classType) || UnitKeywords.UnitKeyword.special_unit.getString().equals(m_htmlStyleInfo.getUnit())) {
            String toVal;
            if (isFromHTML) {
                toVal = m_htmlStyleInfo.getValue();
                m_kfxStyleInfo.setValue(toVal);
            } else {
                toVal = m_kfxStyleInfo.getValues().get(0);
                m_htmlStyleInfo.setValue(toVal);
            }
        } else if (classType != null && "measure".equals(m_kfxStyleInfo.getPropertyType())) {
            String toVal;
            if (m_kfxStyleInfo.getConversionFactor() != null)
            {
                try {
                    // HTML to YJ multiplies and YJ to HTML divides, so the factor round-trips:
                    // with factor "0.5", HTML "12" becomes YJ "6.0" and YJ "6" becomes HTML
                    // "12.0", results carrying Double.toString formatting.
                    Double conversionRatio = Double.valueOf(m_kfxStyleInfo.getConversionFactor());
                    if (isFromHTML) {
                        Double fromVal = Double.valueOf(m_htmlStyleInfo.getValue());
                        toVal = Double.toString(fromVal*conversionRatio);
                        m_kfxStyleInfo.setValue(toVal);
                    } else {
                        Double toVal1 = Double.valueOf(m_kfxStyleInfo.getValues().get(0))/conversionRatio;
                        toVal = Double.toString(toVal1);
                        m_htmlStyleInfo.setValue(toVal);

                    }
                } catch (NumberFormatException e) {
                    // Reached for a non-numeric factor or value in either direction.
                    throw new StyleMapPropertyException(MappingErrorCode.INVALID_PROPERTY_VALUE,"Could not convert value to Double");
                }
            } else {
                // Without a factor, the measure value is copied unchanged.
                if (isFromHTML) {
                    toVal = m_htmlStyleInfo.getValue();
                    m_kfxStyleInfo.setValue(toVal);
                } else {
                    toVal = m_kfxStyleInfo.getValues().get(0);
                    m_htmlStyleInfo.setValue(toVal);
                }
            }
        }
        return true;
    }
}
