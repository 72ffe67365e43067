package com.amazon.yjhtmlmapper.transformers;

import com.amazon.kcf.yj.IYJDocument;
import com.amazon.yjhtmlmapper.context.StyleMapperContext;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;
import com.amazon.yjhtmlmapper.stylemap.ElementFeatures;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;
import com.amazon.yjhtmlmapper.impl.KFXStyleInfo;
import com.amazon.yjhtmlmapper.interfaces.HTMLElement;
import com.amazon.yjhtmlmapper.interfaces.StyleProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.Validate;

/**
 * Transformer class to handle float : snap-block values.
 * When encounters float : snap-block, map the property if the tag is an image,
 * otherwise do not add property value(to be ignored)
 */
public class NonBlockingBlockImageTransformer extends SpecialStyleTransformer
{
    private static final String imageTag = "img";
    private static final String floatProperty = "float";
    private static final String snapBlockValue = "snap-block";

    public NonBlockingBlockImageTransformer(HtmlStyleInfo htmlStyleInfo,
        KFXStyleInfo kfxStyleInfo,
        IYJDocument yjDoc,
        ElementFeatures features,
        Set pendingStyleInfo,
        StyleMapperContext styleMapperContext)
    {
        super(htmlStyleInfo, kfxStyleInfo, yjDoc, features, pendingStyleInfo, styleMapperContext);
    }

    @Override
    public List<HTMLElement> getHTMLElements() throws StyleMapPropertyException {
        List<HTMLElement> result = new ArrayList<>();
        result.add(m_htmlStyleInfo.toHTMLElement());
        return result;
    }

    @Override
    public List<StyleProperty> getYJProperties() throws StyleMapPropertyException
    {
        List<StyleProperty> result = new ArrayList<>();

        // Both the property and the value are trimmed before they are checked. A null value throws
        // here.
        String cssProperty = m_htmlStyleInfo.getProperty().trim();
        String cssValue = m_htmlStyleInfo.getValue().trim();

        // Any property other than float:snap-block is a violation that throws
        // IllegalArgumentException.
        Validate.isTrue(floatProperty.equalsIgnoreCase(cssProperty),"CSS Property is not a float");
        Validate.isTrue(snapBlockValue.equalsIgnoreCase(cssValue),"Non-blocking block image can have only float:snap-block");

        //In this case, the kind of tag this mapping can be used for, is fixed. If that tag is not seen, ignore the mapping
        if (!m_features.getTagName().isEmpty() && !m_features.getTagName().equalsIgnoreCase(
            imageTag))
        {
            // On a non-img tag the property is ignored rather than treated as an error.
            return new ArrayList<>();
        }
        StyleProperty item = m_kfxStyleInfo.toStyleProperty(m_yjDoc);
        if (item != null) {
            result.add(item);
        }
        return result;
    }


}
