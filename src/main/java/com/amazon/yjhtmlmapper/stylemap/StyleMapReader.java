package com.amazon.yjhtmlmapper.stylemap;

import com.amazon.yj.tuple.Triple;
import com.amazon.yjhtmlmapper.css.StyleRule;
import com.amazon.yjhtmlmapper.exception.StyleMapLoadException;
import com.amazon.yjhtmlmapper.exception.StyleMapPropertyException;

import java.io.IOException;

/**
 * Reads the entries of the style map one at a time.
 */
public abstract class StyleMapReader {

    /** The reader of the shipped Ion style map. */
    public static StyleMapReader create() throws StyleMapLoadException {
        // Each call makes a new reader.
        return new IonStyleMapReader();
    }

    /** The next entry, or null when there are no more. */
    public abstract Triple<HtmlStyleInfo, KfxStyleInfo, StyleRule> next() throws StyleMapPropertyException, IOException;
}
