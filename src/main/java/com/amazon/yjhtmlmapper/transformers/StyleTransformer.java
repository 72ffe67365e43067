/*
 * Base for the transformers that map one style map entry in both directions: getHTMLElements
 * yields HTML styles and getYJProperties yields book properties. The constructor keeps the entry's
 * HTML and book sides, the document and the element features for subclasses to read, and takes the
 * value factory from the document once.
 */
package com.amazon.yjhtmlmapper.transformers;

import com.amazon.kcf.yj.IYJDocument;
import com.amazon.kcf.yj.ValueFactory;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;
import com.amazon.yjhtmlmapper.impl.KFXStyleInfo;
import com.amazon.yjhtmlmapper.interfaces.HTMLElement;
import com.amazon.yjhtmlmapper.interfaces.StyleProperty;
import com.amazon.yjhtmlmapper.stylemap.ElementFeatures;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;

import java.util.List;

/**
 * Turns one style map entry into book properties (from an HTML style) or into HTML styles (from a
 * book property).
 */
public abstract class StyleTransformer {
    protected final HtmlStyleInfo m_htmlStyleInfo;
    protected final KFXStyleInfo m_kfxStyleInfo;
    protected final IYJDocument m_yjDoc;
    protected final ElementFeatures m_features;
    protected final ValueFactory m_valueFactory;

    protected StyleTransformer(HtmlStyleInfo htmlStyleInfo, KFXStyleInfo kfxStyleInfo, IYJDocument yjDoc,
            ElementFeatures features) {
        m_htmlStyleInfo = htmlStyleInfo;
        m_kfxStyleInfo = kfxStyleInfo;
        m_yjDoc = yjDoc;
        m_features = features;
        // Without a document the factory stays null, so a subclass that builds property values
        // needs a document to be passed in.
        m_valueFactory = yjDoc == null ? null : yjDoc.getValueFactory();
    }

    public abstract List<HTMLElement> getHTMLElements() throws StyleMapPropertyException;

    public abstract List<StyleProperty> getYJProperties() throws StyleMapPropertyException;
}
