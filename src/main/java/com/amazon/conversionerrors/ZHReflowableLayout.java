package com.amazon.conversionerrors;

/**
 * Grading for reflowable Chinese books: the same table as for the other CJK (Japanese) books.
 */
public class ZHReflowableLayout extends CssSupportRules {
}
