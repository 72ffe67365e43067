/*
 * Lists every ContentInfoKey constant in declaration order; each call builds a new fixed-size list
 * that cannot grow or shrink.
 */
package com.amazon.kcfpositionmapcreator.model;

import com.amazon.kcfpositionmapcreator.constants.ContentInfoKey;

import java.util.Arrays;
import java.util.List;

/**
 * The content-info properties of the converter.
 */
public final class ContentInfoKeys {
    private ContentInfoKeys() {
    }

    public static List<ContentInfoKey> getKeys() {
        return Arrays.asList(ContentInfoKey.values());
    }
}
