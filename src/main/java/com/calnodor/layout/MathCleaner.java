package com.calnodor.layout;

/**
 * The save pass's step over the office math objects of a story: an equation that holds no
 * content (no child nodes) is taken out, as a written file needs an m:oMath with content.
 */
class MathCleaner {
    MathCleaner(DocumentBase story) {
    }

    int startEffect(TextRun math) {
        if (!math.hasChildNodes()) {
            math.remove();
            // 1 means the node was removed and 0 that it was left. endEffect never changes
            // anything.
            return 1;
        }
        return 0;
    }

    int endEffect(TextRun math) {
        return 0;
    }
}
