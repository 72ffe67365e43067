package com.amazon.adapter.fragment;

import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.adapter.rules.LayoutInfo;

/**
 * Replaces an inline-block element's display by the plain block or inline box it was laid out as.
 */
public final class ElementSimplifier {
    private ElementSimplifier() {
    }

    /**
     * The display the element should get, or null for no change: no layout known, not an
     * inline-block element, or laid out as an inline-block after all.
     */
    public static SimplifierResult simplify(SimplifierRequest request) {
        LayoutInfo layout = request.getLayout();
        if (layout == null || layout.getLayoutType() == LayoutInfo.LayoutType.INLINE_BLOCK
                || !ElementUtils.isInlineBlock(new HtmlElement(request.getNode()))) {
            return null;
        }
        return new SimplifierResult(layout.getLayoutType().getName());
    }
}
