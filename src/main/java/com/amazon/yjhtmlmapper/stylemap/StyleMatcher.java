package com.amazon.yjhtmlmapper.stylemap;

import java.io.IOException;

/**
 * Style matcher class.
 *
 */
public abstract class StyleMatcher {

    /**
     * Creates the default style matcher.
     *
     * @throws IOException
     */
    public static StyleMatcher create() throws IOException {
        // Always returns a new DefaultStyleMatcher; there is no shared instance.
        return new DefaultStyleMatcher();
    }

    /**
     *
     * @param element
     * @return true if the specified element matches an entry in the style map.
     */
    public abstract boolean matches(StyleElement element);


}
