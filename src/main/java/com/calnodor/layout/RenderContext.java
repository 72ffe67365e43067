package com.calnodor.layout;

import app.stream.MemoryStream;

/**
 * What drawing a document's shapes and text effects needs: the theme, the settings and the
 * renderer of glows and shadows.
 */
class RenderContext extends ThemeContext
{
    private final Settings settings = new Settings();
    private final TextEffectRenderer effectRenderer = new TextEffectRenderer();

    RenderContext(MemoryStream source)
    {
        super(null, null);
    }

    /** The theme of the document being drawn. */
    ThemeContext getDocumentContext()
    {
        // The context is itself the ThemeContext, so this returns the same object.
        return this;
    }

    Settings getSettings()
    {
        return settings;
    }

    TextEffectRenderer getEffectRenderer()
    {
        return effectRenderer;
    }

    /** What the colours of effects resolve against: the theme, with no shape style. */
    SeriesFormatter getTarget()
    {
        // A new formatter is built on each call, using colour scheme reference 0.
        return new SeriesFormatter(new ColorSchemeRef(0), this, new ColorMapRef());
    }

    /** Rendering settings; effect mode 0 draws every text effect, 1 none. */
    static class Settings
    {
        /**
         * 0 by default, so every text effect is drawn unless the mode is set otherwise.
         */
        private int effectMode;

        int getEffectMode()
        {
            return effectMode;
        }
    }

    /**
     * Pushes and pops must pair up, or the top will not be the innermost frame.
     */
    private final app.stream.ObjectStack stateStack = new app.stream.ObjectStack();

    /** The frames of the groups being drawn, innermost on top. */
    app.stream.ObjectStack getStateStack()
    {
        return stateStack;
    }

    /**
     * Stays 0, meaning no size given, until setSize is called.
     */
    private long size;

    /** The size of the area drawn into (packed, PackedSize), 0 when not given. */
    long getSize()
    {
        return size;
    }

    void setSize(long size)
    {
        this.size = size;
    }
}
