package com.amazon.conversionerrors;

/**
 * Grading for reflowable Latin-script books of KDP clients: the Latin table.
 */
public class LatinKdpLayout extends DefaultStyleRules {
}
