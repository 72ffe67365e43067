/*
 * Converts a language property between HTML and YJ. The YJ direction normalises the HTML value
 * through the language validator held by the StyleMapperContext and stores the returned language
 * tag. The HTML direction copies the first stored YJ value unchanged.
 */
package com.amazon.yjhtmlmapper.transformers;

import com.amazon.kcf.yj.IYJDocument;
import com.amazon.language.InvalidLanguageException;
import com.amazon.logging.EventLogger;
import com.amazon.logging.LoggerFactory;
import com.amazon.error.ErrorCode;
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

public class LanguageTransformer extends SpecialStyleTransformer
{
    private static EventLogger logger = LoggerFactory.getLogger();
    public LanguageTransformer( HtmlStyleInfo htmlStyleInfo, KFXStyleInfo kfxStyleInfo, IYJDocument yjDoc, ElementFeatures features, Set pendingStyleInfo, StyleMapperContext styleMapperContext)
    {
        super( htmlStyleInfo, kfxStyleInfo, yjDoc, features, pendingStyleInfo,styleMapperContext);
    }

    @Override
    public List<HTMLElement> getHTMLElements() throws StyleMapPropertyException {
        List<HTMLElement> result = new ArrayList<>();
        // Needs at least one stored YJ value; get(0) on an empty list throws.
        String languageValue = m_kfxStyleInfo.getValues().get(0);
        m_htmlStyleInfo.setValue(languageValue);
        result.add(m_htmlStyleInfo.toHTMLElement());
        return result;
    }

    @Override
    public List<StyleProperty> getYJProperties() throws StyleMapPropertyException
    {
        List<StyleProperty> result = new ArrayList<>();
        String language = m_htmlStyleInfo.getValue();

        try{
            // The validator's language tag replaces the raw HTML value, so the normalised form is
            // what gets stored.
            language=m_styleMapperContext.getLanguageValidator().validate(language, true).getLanguageTag();
        }
        catch (InvalidLanguageException exp){
            // An invalid language is logged with its raw value and dropped: an empty list is
            // returned rather than an exception thrown.
            logger.log(ErrorCode.YJ_ADAPTER_LANG_INVALID, language);

            return result;
        }

        m_kfxStyleInfo.setValue(language);
        StyleProperty item = m_kfxStyleInfo.toStyleProperty(m_yjDoc);
        if (item != null) {
            result.add(item);
        }
        return result;
    }
}
