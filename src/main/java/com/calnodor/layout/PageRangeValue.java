package com.calnodor.layout;

/** A pair of numbers for an index entry that spans a bookmark; reads as its first number. */
class PageRangeValue extends Fragment {
    private final int startPage;
    private final int endPage;

    PageRangeValue(int startPage, int endPage) {
        // Fragment gets the start page, so the range reads as that; the end page is not checked
        // against it.
        super(startPage);
        this.startPage = startPage;
        this.endPage = endPage;
    }

    int getStartPage() {
        return this.startPage;
    }

    int getEndPage() {
        return this.endPage;
    }
}
