/*
 * Turns the rule's size property into a PageSize and resolves it to two lengths, swapping them
 * where the orientation asks. It sets them on the page setup only when both are positive, then
 * copies each margin side the rule gives.
 */
package com.calnodor.layout;

/** An @page rule onto a section's page setup: size (a length pair or a paper keyword) and margins. */
final class PageStyler {
    private PageStyler() {
    }

    static void apply(BoxValue style, PageFlow page) {
        StyleProperty size = style.getProperty("size");
        if (size != null) {
            ValueList v = size.getValue().getValues();
            PageSize pageSize = null;
            // One type-4 value makes a square page, and two make width and height. A single type-1
            // value is auto or a keyword.
            if (v.size() == 1 && v.get(0).getType() == 4) {
                pageSize = PageSize.square(v.get(0));
            } else if (v.size() == 2 && v.get(0).getType() == 4 && v.get(1).getType() == 4) {
                pageSize = PageSize.withSize(v.get(0), v.get(1));
            } else if (v.size() == 1 && v.get(0).getType() == 1) {
                pageSize = v.get(0).matches(CssKeyword.AUTO) ? PageSize.defaultPage() : PageSize.fromKeyword(v.get(0));
            } else if (v.size() == 2) {
                // Any other pair, whatever its types, goes to fromKeywords. Three or more values
                // leave pageSize null, so size is ignored.
                pageSize = PageSize.fromKeywords(v.get(0), v.get(1));
            }
            if (pageSize != null) {
                double w = LengthResolver.resolve(pageSize.getWidth());
                double h = LengthResolver.resolve(pageSize.getHeight());
                // Orientation 1 (landscape) puts the long side across, 2 (portrait) down.
                if ((pageSize.getOrientation() == 1 && w < h) || (pageSize.getOrientation() == 2 && w > h)) {
                    double t = w;
                    w = h;
                    h = t;
                }
                // If either resolved side is zero or negative, neither width nor height changes.
                if (w > 0 && h > 0) {
                    page.setPageWidth(w);
                    page.setPageHeight(h);
                }
            }
        }
        // Index i passes the side (0 top, 1 right, 2 bottom, 3 left) to setMargin. Sides the rule
        // leaves unset keep their old margin.
        String[] sides = {"margin-top", "margin-right", "margin-bottom", "margin-left"};
        for (int i = 0; i < 4; i++) {
            if (CssLengths.isSet(style, sides[i])) {
                page.setMargin(i, CssLengths.points(style, sides[i]));
            }
        }
    }
}
