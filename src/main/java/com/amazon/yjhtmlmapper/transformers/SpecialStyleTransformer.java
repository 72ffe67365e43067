package com.amazon.yjhtmlmapper.transformers;

import com.amazon.kcf.yj.IYJDocument;
import com.amazon.yjhtmlmapper.context.StyleMapperContext;
import com.amazon.yjhtmlmapper.impl.KFXStyleInfo;
import com.amazon.yjhtmlmapper.stylemap.ElementFeatures;
import com.amazon.yjhtmlmapper.stylemap.HtmlStyleInfo;

import java.util.Set;

/**
 * A transformer that a style map entry names (converter_classname), for styles the default
 * mapping cannot do; it also sees the styles still pending for the element and the mapper's
 * context.
 */
public abstract class SpecialStyleTransformer extends StyleTransformer {
    /**
     * Shares the caller's set rather than a copy, so changes show on both sides.
     */
    protected final Set<?> m_pendingStyleInfo;
    protected final StyleMapperContext m_styleMapperContext;

    protected SpecialStyleTransformer(HtmlStyleInfo htmlStyleInfo, KFXStyleInfo kfxStyleInfo, IYJDocument yjDoc,
            ElementFeatures features, Set<?> pendingStyleInfo, StyleMapperContext styleMapperContext) {
        super(htmlStyleInfo, kfxStyleInfo, yjDoc, features);
        m_pendingStyleInfo = pendingStyleInfo;
        m_styleMapperContext = styleMapperContext;
    }
}
