/*
 * Fills a CssRuleRegistry with the grading table for fixed-layout content: each CSS property
 * pattern and each listed error code is registered with a grade, a conversion mode and an action
 * message type. All work happens in the constructor, so the table is complete as soon as
 * LayoutHandlerFactory creates the handler for ReflowableType.FixedLayout.
 */
package com.amazon.conversionerrors;

import com.amazon.error.ErrorCode;
import com.amazon.common.ConversionEnums.ActionMessageType;
import com.amazon.common.ConversionEnums.ConversionMode;
import com.amazon.common.ConversionEnums.Grade;

public class FixedLayoutHandler extends CssRuleRegistry {
    /**
     * Registration order is Grade1 property rules, then Grade3 property rules, then error-code
     * rules with mixed grades. Every property rule uses ConversionMode.Default and
     * ActionMessageType.NoAction, so only the grade differs among them.
     */
    public FixedLayoutHandler()
    {
        // Each pattern has three ;-separated fields: an element name or *, a CSS property name,
        // and a third field that is * in every pattern here.
        addPropertyRule("*;min-width;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;min-height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;border-top-left-radius;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;border-bottom-left-radius;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;border-top-right-radius;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;border-bottom-right-radius;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;white-space;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;word-spacing;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;outline-color;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;page-break-inside;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;page-break-after;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        // Here the first field is special_tag instead of *, as with the svg, img, body, td and
        // table patterns further down.
        addPropertyRule("special_tag;dir;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;top;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;left;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        // width and height are Grade1 only with svg as the first field; table;width is registered
        // separately as Grade3 further down.
        addPropertyRule("svg;width;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("svg;height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;text-align-last;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;background-clip;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;outline-color;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;orphans;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;widows;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        // img;border and body;background are element-specific Grade1 entries, while topmargin and
        // leftmargin with body are Grade3.
        addPropertyRule("img;border;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-box-shadow;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("body;background;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-perspective;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-backface-visibility;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        // right joins top and left as Grade1 entries, whereas z-index is Grade3.
        addPropertyRule("*;right;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;zoom;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        // From here on property rules are Grade3; LayoutManager.shouldSkip returns true for a
        // Grade3 grade on the context's error info, unlike Grade1 and Grade2.
        addPropertyRule("*;-webkit-transform-origin-y;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;z-index;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-transform-origin-x;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-transform;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        // box-shadow is Grade3 while the -webkit-box-shadow entry above is Grade1.
        addPropertyRule("*;box-shadow;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-amzn-max-crop-percentage;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("body;topmargin;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("body;leftmargin;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;clear;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;text-decoration;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;text-transform;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;text-shadow;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-line-break;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        // These three Grade3 entries name td or table in the first field instead of *.
        addPropertyRule("td;vertical-align;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-border-vertical-spacing;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-border-horizontal-spacing;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("table;width;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("table;align;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-text-stroke-color;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-text-stroke-width;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        addPropertyRule("*;-webkit-background-size;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
	addPropertyRule("*;image-rendering;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
	addPropertyRule("*;shape-rendering;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
	addPropertyRule("*;color-rendering;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
	addPropertyRule("*;list-style-type;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.NoAction);
        // The only Grade2 entry in the table; like YJRASTERIZER_ERROR_MISSING_VIEWPORT it uses
        // ActionMessageType.Default.
        addErrorRule(ErrorCode.YJ_ADAPTER_PDF_BACKED_FL_WITH_NON_IMAGE_LINK_ABS_POS, Grade.Grade2, ConversionMode.Default, ActionMessageType.Default);
        // Grade1 with NoAction, the same pairing as the Grade1 property rules.
        addErrorRule(ErrorCode.YJ_VALIDATOR_MISSING_DIMENSION_IN_BOX_CONTAINER, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
        // The only rule in the table with ActionMessageType.WithAlternate; it is Grade3.
        addErrorRule(ErrorCode.YJ_ADAPTER_SVG_WITH_EXTERNAL_RESOURCE, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
        addErrorRule(ErrorCode.YJRASTERIZER_ERROR_MISSING_VIEWPORT, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
    }
}
