/*
 * Builds a fixed table that grades CSS usage and conversion error codes, each entry pairing a key
 * with a Grade, a ConversionMode and an ActionMessageType. Every entry is registered from the
 * constructor through the two addRule forms inherited from CssRuleRegistry: one takes an
 * element;property;value string and the other takes an ErrorCode. The class keeps no state of its
 * own, so the entries exist only once an instance has been built, and a caller must construct one
 * before any lookup can see these rules. Every entry uses ConversionMode.Default, so the mode
 * never tells two entries apart.
 */
package com.amazon.conversionerrors;

import com.amazon.common.ConversionEnums.ActionMessageType;
import com.amazon.common.ConversionEnums.ConversionMode;
import com.amazon.common.ConversionEnums.Grade;
import com.amazon.error.ErrorCode;

/**
 * Because the rules are added in the constructor of a subclass, each new instance re-runs every
 * addRule call below rather than sharing one pre-built list.
 */
public class CssSupportRules extends CssRuleRegistry {
    /*
     * A rule key joins element, property and value with the ";" symbol; "*" stands for any.
     * Rules may also be keyed by an error code.
     */
    public CssSupportRules() {
        /*
         * [Grade1, do nothing]
         */
  addRule("a;url;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // A key that names a concrete element, such as body here, narrows the rule to that element, so
  // background on any other element is not part of this entry; the value part stays "*".
  addRule("body;background;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("body;leftmargin;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("body;topmargin;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // img appears again later as img;align, and the two are graded differently: border is Grade1
  // with NoAction, while align is Grade2 with FixInProgress.
  addRule("img;border;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // For button, form, option and textarea the middle slot holds HTML attribute names (disabled,
  // enctype, value, readonly) rather than CSS properties, so that slot serves attribute names as
  // well.
  addRule("button;disabled;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("form;enctype;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("option;value;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("textarea;readonly;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);

  // From here on the element slot is "*", so each of these WebKit-prefixed names is graded for any
  // element; prefixed and unprefixed names are separate keys, as -webkit-box-shadow and box-shadow
  // in the Grade2 group show.
  addRule("*;-webkit-background-clip;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-border-horizontal-spacing;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-border-image;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-border-vertical-spacing;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-column-break-after;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-column-break-inside;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-column-rule-color;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-column-rule-style;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-column-rule-width;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-column-span;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-line-break;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-print-color-adjust;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
                // Webkit specific attributes
  addRule("*;-webkit-ruby-position;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-text-emphasis-style;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-text-fill-color;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-text-orientation;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // The transform origin is listed per axis with -x and -y; no key in this table covers a combined
  // transform-origin.
  addRule("*;-webkit-transform-origin-x;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;-webkit-transform-origin-y;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // Unprefixed properties follow, still Grade1 with NoAction for any element and value;
  // background-position is graded here for every element, while the body;background key above
  // covers only the background name on body.
  addRule("*;background-position;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;empty-cells;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;fill;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;size;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;text-overflow;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;word-break;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // position and the four offsets left, right, top and bottom carry the same Grade1 and NoAction
  // for every element and value, so changing one of them does not change the others.
  addRule("*;position;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;left;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;right;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;top;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;bottom;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;box-sizing;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;hanging-punctuation;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // height is Grade1 here, while width is registered as Grade2 in the next group, so the two
  // dimensions are graded apart and an edit to one does not carry over to the other.
  addRule("*;height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // Margins are split the same way: margin-right is Grade1 here and margin-left is Grade2 below,
  // while margin-top and margin-bottom have no key in this table.
  addRule("*;margin-right;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;min-height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;quotes;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);


  // The stroke family is listed name by name (stroke, stroke-linecap, stroke-linejoin,
  // stroke-miterlimit, stroke-width), so any other stroke-prefixed name needs a key of its own.
  addRule("*;stroke;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;stroke-linecap;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;stroke-linejoin;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;stroke-miterlimit;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule("*;stroke-width;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);

  // display is graded by value rather than with "*": inline is Grade1 here, while -webkit-box,
  // run-in, table and table-caption are Grade2 below, and a value such as block has no display key
  // in this table.
  addRule("*;display;inline", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // A meta element with display table fits both this key and "*;display;table", one Grade1 and the
  // other Grade2, so which one applies rests with the lookup in CssRuleRegistry.
  addRule("meta;display;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);

  // [Grade2, fix in progress]
  addRule("*;-webkit-appearance;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;-webkit-box-align;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;-webkit-box-flex;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;-webkit-box-orient;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;-webkit-box-pack;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;-webkit-box-shadow;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;-webkit-writing-mode;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;alignment-baseline;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;baseline-shift;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  // The four corner radii are separate keys, and the border-radius shorthand has no key of its own
  // in this table.
  addRule("*;border-bottom-left-radius;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;border-bottom-right-radius;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;border-top-left-radius;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;border-top-right-radius;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;box-shadow;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;caption-side;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;clip;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;direction;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;display;-webkit-box", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;display;run-in", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;display;table", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;display;table-caption", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  // font-style on any element is Grade2 here, and the error code YJ_ADAPTER_INVALID_FONT_STYLE is
  // graded Grade2 separately with ActionMessageType.Default, so the same property is graded both
  // by key and by code.
  addRule("*;font-style;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;margin-left;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;outline-style;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;padding-top;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;padding-bottom;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;padding-left;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;padding-right;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;text-indent;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;width;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;zoom;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("*;caption:caption-side;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  // align is graded only for the caption, div and img elements; align on any other element has no
  // key in this table.
  addRule("caption;align;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("div;align;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("img;align;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule("ol;start;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  // special_tag is used as the element part as it stands; dir is graded only under this key, while
  // the CSS direction property has its own "*" key above.
  addRule("special_tag;dir;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);

  /*
   * Rules keyed by error code
   */
  addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_PSEUDO_SELECTORS, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // This table code is Grade1 with NoAction, even though the string keys for display table and
  // table-caption are Grade2 with FixInProgress.
  addRule(ErrorCode.YJ_ADAPTER_INVALID_DISPLAY_FOR_TABLE, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJ_ADAPTER_TOO_MANY_NEWLINE_IN_TEXT, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJ_CONTAINER_OPTIMISER_COMPUTED_WIDTH_NOT_FOUND, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJ_OPTIMISER_TEXT_DECORATION_ON_EMPTY_CONTAINER, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJ_TEXT_ANALYSER_INVALID_CODE_POINT, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJ_VALIDATOR_EMPTY_CONTAINER_FOUND, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJ_VALIDATOR_UNSUPPORTED_STYLE_COMBINATION, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJRCCOMMONUTILS_VISITOR_NON_EM_REM_FONT_SIZE_NOT_SUPPORTED, Grade.Grade1, ConversionMode.Default,
    ActionMessageType.NoAction);
  addRule(ErrorCode.YJREADER_CONTROL_NESTED_FOOTNOTES_NOT_SUPPORTED, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  addRule(ErrorCode.YJUNITNORMALIZER_MISSING_TABLE_TYPE, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
  // Among the Grade2 codes, this one and YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_UNSUPPORTED use
  // ActionMessageType.Default, while the rest of this group uses FixInProgress.
  addRule(ErrorCode.YJ_ADAPTER_INVALID_FONT_STYLE, Grade.Grade2, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_TCY_EXCEEDS_CHARACTER_LIMIT, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_UNSUPPORTED, Grade.Grade2, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLINE_UNSUPPORTED_DISPLAY_TAG, Grade.Grade2, ConversionMode.Default,
    ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGCOLOR_MARGIN, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_TEXT, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_POS_NODE, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_TABLE_SEMANTIC_ANALYZER_NESTED_TABLE_FOUND, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_VALIDATOR_FIRST_LINE_STYLE_APPLIED_TO_NON_CONTENT_CONTAINER, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_VALIDATOR_NEGATIVE_MARGIN_NOT_SUPPORTED_IN_TABLE, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  addRule(ErrorCode.YJ_VALIDATOR_NEGATIVE_MARGIN_ON_FLOAT, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
  // This code is Grade1 but carries FixInProgress, which makes it the only Grade1 entry in the
  // file whose action is not NoAction.
  addRule(ErrorCode.YJ_VALIDATOR_TABLE_NOT_SUPPORTED_INSIDE_TABLE_CAPTION, Grade.Grade1, ConversionMode.Default, ActionMessageType.FixInProgress);

  // Grade3 starts here; every Grade3 entry uses either ActionMessageType.Default or WithAlternate,
  // and none uses NoAction or FixInProgress.
  addRule(ErrorCode.YJ_VALIDATOR_DROP_CAP_NOT_SUPPORTED_IN_TABLE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  // WithAlternate appears only on Grade3 codes: this one, the two SVG codes for missing size and
  // base64 URLs, the linear-gradient background pattern, the high-scale transform, and the general
  // preprocessor crash.
  addRule(ErrorCode.YJRASTERIZER_BOX_POSITION_EMPTY, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
  addRule(ErrorCode.YJ_ADAPTER_SVG_IMG_NO_COMPUTED_WIDTH_HEIGHT, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
  addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_BGIMAGE_LINEAR_GRADIENT, Grade.Grade3, ConversionMode.Default,
    ActionMessageType.WithAlternate);
  addRule(ErrorCode.YJ_ADAPTER_SVG_UNSUP_BASE64_URL, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
  // The eight large, long and wide data-table codes, in horizontal and vertical forms, all share
  // Grade3 and Default, so they differ from each other only by code.
  addRule(ErrorCode.YJ_VALIDATOR_LARGE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_LARGE_DATA_TABLE_WITH_MORE_CHARACTERS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default,
    ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_LONG_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_WIDE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_LARGE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default,
    ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_LARGE_DATA_TABLE_WITH_MORE_CHARACTERS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default,
    ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_LONG_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default,
    ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_WIDE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default,
    ActionMessageType.Default);

  // The high-scale transform is Grade3 with WithAlternate, while the transform-with-text and
  // transform-with-positioned-node codes above are Grade2 with FixInProgress.
  addRule(ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_HIGH_SCALE, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);

  addRule(ErrorCode.YJ_ADAPTER_MATHML_KVG_CONVERSION_ERROR, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);

  /*
   * Audio/Video tag errors
   */
  addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  // The four variants of the audio/video code share the Grade3 and Default grading of the base
  // code on the line above, so grade and action alone cannot tell the five apart.
  addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_MISSING_SRC, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_MISSING_MEDIA, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_EPUB_REQUIRED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_KDP, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);

  // Grade3 with Default also covers failures of the whole input, such as an empty book, failed
  // EPUB parsing and an input file that cannot be handled, in the same group as the table and
  // navigation errors.
  addRule(ErrorCode.YJ_VALIDATOR_ERROR_EMPTY_BOOK, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_ERROR_IN_HANDLING_INPUT_FILE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_TABLE_UNSUPPORTED_STRUCTURE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_BUILDING_NAV_TOC_NAVLABEL_NOT_FOUND, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_OPF_HAS_NO_OR_INVALID_SPINE_ITEMS, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  // The general preprocessor crash code uses WithAlternate, while its large-document variant on
  // the next line uses Default, so the two crash codes are registered with different actions.
  addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PHANTOMJS_CRASH, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
  addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PHANTOMJS_CRASH_LARGE_WORD_DOC, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_MISSING_ANCHOR_NAV_URL, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_BUILDING_NAV_TOC_ANCHOR_NOT_RESOLVED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_LINK_FORMATION_FAILED_FOR_DECOMPILED_EPUB, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_BUILDING_NAV_TOC_FROM_NAV_HTML_FAILED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_VALIDATOR_EXCESSIVE_INLINE_SPACE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  // The three ruby codes (structure, child tag combination, unsupported child tag) are all Grade3
  // with Default, while the -webkit-ruby-position property key above is Grade1.
  addRule(ErrorCode.YJ_ADAPTER_INVALID_RUBY_STRUCTURE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_INVALID_RUBY_CHILD_TAG_COMBINATION, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_UNSUPPORTED_RUBY_CHILD_TAG, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_ERROR_INVALID_HTML_PATH, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  // Both vertical writing-mode codes are Grade3, a higher grade than the Grade2 given to the
  // -webkit-writing-mode property key.
  addRule(ErrorCode.YJ_ADAPTER_VERTICAL_UNSUPPORTED_PRIMARY_WRITING_MODE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_VERTICAL_UNSUPPORTED_CSS_WRITING_MODE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  addRule(ErrorCode.YJ_ADAPTER_SVG_NO_ROOT, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
  // This is the final registration, so an ErrorCode that is not passed to addRule anywhere in this
  // constructor has no entry in this table.
  addRule(ErrorCode.YJEPUBEDITINGSDK_DETECTED_LI_WITHIN_LI_IN_EPUB3_NAV, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);

    }
}
