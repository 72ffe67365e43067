// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions).
// Ranges are separated by ';' and applied one after the other:
//   [locator:]fromStart-fromEnd=toStart-toEnd   offsets in [fromStart, fromEnd) go to [toStart, toEnd)
//   [locator:]from=to                          one offset to one offset; to may be '*' (any offset)
// With strict, a malformed range throws PositionMappingException; otherwise it is left out.
package com.amazon.digital.kcfpositionmapping.parser;

import com.amazon.digital.kcfpositionmapping.PositionMappingException;
import com.amazon.digital.kcfpositionmapping.range.AstTranslator;
import com.amazon.digital.kcfpositionmapping.range.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultRangeParser implements RangeParser {
    private static final Pattern RANGE = Pattern.compile(
            "(?:([A-Za-z_]+):)?(\\d+)(?:-(\\d+))?=(?:(\\*)|(\\d+)(?:-(\\d+))?)");

    private final Locator locator;
    private final AstTranslator translator;

    public DefaultRangeParser(Locator locator, AstTranslator translator) {
        this.locator = locator;
        this.translator = translator;
    }

    @Override
    public List<Range> parse(String ranges, boolean strict) {
        List<Range> result = new ArrayList<>();
        if (ranges == null) {
            return result;
        }
        for (String part : ranges.split(";")) {
            String text = part.replaceAll("\\s+", "");
            if (text.isEmpty()) {
                continue;
            }
            Matcher m = RANGE.matcher(text);
            if (!m.matches()) {
                if (strict) {
                    throw new PositionMappingException("Malformed range: " + part.trim());
                }
                continue;
            }
            int fromStart = Integer.parseInt(m.group(2));
            int fromEnd = m.group(3) == null ? fromStart + 1 : Integer.parseInt(m.group(3));
            Integer toStart = m.group(4) != null ? null : Integer.valueOf(m.group(5));
            int toEnd = toStart == null ? -1 : m.group(6) == null ? toStart + 1 : Integer.parseInt(m.group(6));
            if (fromEnd <= fromStart || (toStart != null && toEnd <= toStart)) {
                if (strict) {
                    throw new PositionMappingException("Empty range: " + part.trim());
                }
                continue;
            }
            result.add(translator.translate(fromStart, fromEnd, toStart, toEnd, locator.locate(m.group(1))));
        }
        return result;
    }
}
