package com.calnodor.layout;

/** The text of a range of nodes, its first and last node included (TextCollector's walk). */
final class RangeTextReader {
    private RangeTextReader() {
    }

    static String read(ElementCollection range) throws Exception {
        // Both end nodes are always included, whatever the range's own inclusive flags say.
        return TextCollector.collectRange(range.getStart().getNode(), true, range.getEnd().getNode(), true);
    }
}
