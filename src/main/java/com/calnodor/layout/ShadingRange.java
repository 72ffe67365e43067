package com.calnodor.layout;

/**
 * Paragraphs that share one shading (Visitor.startShading/endShading): the RTF control words of
 * that shading. The RTF writer makes one for each shaded paragraph (of).
 */
class ShadingRange {
    private final String keywords;

    ShadingRange(String keywords) {
        this.keywords = keywords;
    }

    /**
     * The range of a paragraph's shading (a FillSpec): \cbpat for its fill colour and \cfpat for its
     * pattern colour, both added to the context's colour table, and \shading for a percentage
     * pattern; null when the paragraph has no shading.
     */
    static ShadingRange of(RtfContext context, Object shading) {
        // Anything that is not a FillSpec, null included, counts as no shading.
        if (!(shading instanceof FillSpec)) {
            return null;
        }
        FillSpec fill = (FillSpec) shading;
        StringBuilder keywords = new StringBuilder();
        if (!fill.getBackColor().isUnset()) {
            keywords.append("\\cbpat").append(context.getColorIndex(colorOf(fill.getBackColor())));
        }
        if (!fill.getForeColor().isUnset()) {
            keywords.append("\\cfpat").append(context.getColorIndex(colorOf(fill.getForeColor())));
        }
        // A pattern with no percentage gives 0 or less here and adds no \shading word.
        int percent = RtfParagraphUtil.percentOf(fill.getPattern());
        if (percent > 0) {
            // \shading takes hundredths of a percent, so 25 percent is written as \shading2500.
            keywords.append("\\shading").append(percent * 100);
        }
        // A fill with both colours unset and no percentage pattern is treated like no shading.
        return keywords.length() == 0 ? null : new ShadingRange(keywords.toString());
    }

    /** A colour as the RTF writer's colour table takes it. */
    static app.stream.ResultValue colorOf(app.stream.ArgbColor color) {
        return app.stream.ResultValue.of(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    }

    String getKeywords() {
        return this.keywords;
    }
}
