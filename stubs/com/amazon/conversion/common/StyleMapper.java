// Second name of the inline-style helper stand-in; see com.amazon.common.util.StyleMapper.
package com.amazon.conversion.common;

import org.jsoup.nodes.Node;

public class StyleMapper extends com.amazon.common.util.StyleMapper {
    public StyleMapper(Node node) {
        super(node);
    }
}
