package com.calnodor.layout;

/** Page numbers as shown: the page index counted from 1. */
final class PageNumbers {
    private PageNumbers() {
    }

    static int getPageNumber(int pageIndex) {
        // No bounds check: index 0 gives 1, and -1 gives 0.
        return pageIndex + 1;
    }
}
