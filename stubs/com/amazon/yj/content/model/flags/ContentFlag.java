// Stand-in for the maker's content model: how the converter changed a piece of content; the
// ordinal is stored as the content's flags
package com.amazon.yj.content.model.flags;

public enum ContentFlag {
    NONE,
    ADDED,
    REMOVED
}
