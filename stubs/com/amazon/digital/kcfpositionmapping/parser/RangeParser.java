// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): parses a text of ranges
package com.amazon.digital.kcfpositionmapping.parser;

import com.amazon.digital.kcfpositionmapping.range.Range;

import java.util.List;

public interface RangeParser {
    List<Range> parse(String ranges, boolean strict);
}
