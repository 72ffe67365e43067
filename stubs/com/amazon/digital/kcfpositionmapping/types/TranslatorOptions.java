// Stand-in for the maker's position-mapping library (ranges between byte offsets of two renditions): options of the range translator
package com.amazon.digital.kcfpositionmapping.types;

public class TranslatorOptions {
}
