package com.calnodor.layout;

import java.util.ArrayList;

/** The inline items of a text format, in order. */
class InlineList extends ArrayList<InlineItem> {
}
