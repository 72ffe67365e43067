package com.calnodor.layout;

/** Marks where the sink was flushed, in the tree AbstractDocumentWriter builds. */
class FlushNode extends ConditionalBlock {
}
