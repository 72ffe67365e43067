package com.amazon.conversionerrors;

/**
 * Grading for reflowable Cyrillic-script books: the same table as for Latin script.
 */
public class RUReflowableLayout extends DefaultStyleRules {
}
