// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): turns a parsed range into a Range
package com.amazon.digital.kcfpositionmapping.range;

import com.amazon.digital.kcfpositionmapping.types.LocatorDescriptor;
import com.amazon.digital.kcfpositionmapping.types.TranslatorOptions;

public class AstTranslator {
    private final TranslatorOptions options;

    public AstTranslator(TranslatorOptions options) {
        this.options = options;
    }

    /** toStart null stands for a wildcard target. */
    public Range translate(int fromStart, int fromEnd, Integer toStart, int toEnd, LocatorDescriptor endpoint) {
        return new Range(new int[] {fromStart, fromEnd}, endpoint, toStart == null ? null : new int[] {toStart, toEnd});
    }
}
