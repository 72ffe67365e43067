package com.calnodor.layout;

/**
 * The theme that the colours and fonts of a document's drawings resolve against. A document
 * without a theme of its own uses the Office theme.
 */
class ThemeContext
{
    private final DocumentBase document;
    private final ColorRef theme;

    ThemeContext(DocumentBase document, ColorRef theme)
    {
        this.document = document;
        this.theme = theme;
    }

    ColorRef getTheme()
    {
        // A missing theme falls back to ColorRef.DEFAULT, so callers never get null.
        return theme != null ? theme : ColorRef.DEFAULT;
    }

    /**
     * One cache for the life of the context; drawables made once are reused.
     */
    private final RenderCache renderCache = new RenderCache();

    /** The drawables already made for the drawing's nodes. */
    RenderCache getRenderCache()
    {
        return renderCache;
    }
}
