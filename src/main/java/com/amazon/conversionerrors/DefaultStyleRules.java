/*
 * Builds a fixed table of conversion-error rules by calling the inherited addRule once per entry
 * from the constructor, so the table is complete as soon as an instance exists. Each rule pairs a
 * key with a Grade, a ConversionMode and an ActionMessageType, and every entry here uses
 * ConversionMode.Default. Keys come in two forms: strings of three semicolon-separated parts
 * naming an element, a style property or attribute, and a value, and ErrorCode constants. How keys
 * are stored and looked up, and what a '*' part matches, are left to CssRuleRegistry.
 */
package com.amazon.conversionerrors;

import com.amazon.common.ConversionEnums.ActionMessageType;
import com.amazon.common.ConversionEnums.ConversionMode;
import com.amazon.common.ConversionEnums.Grade;
import com.amazon.error.ErrorCode;

/**
 * Holds no fields of its own; the rule table lives in the CssRuleRegistry superclass, and this
 * class adds to it only in the constructor.
 */
public class DefaultStyleRules extends CssRuleRegistry {

	/**
	 * Each call adds one rule, so building an instance does all the registration at once. No
	 * argument is checked here, and a key repeated across calls would be handled however addRule
	 * treats duplicates.
	 */
	public DefaultStyleRules() {
		// String keys read element;property;value. This one pins the element to img and leaves
		// property value open, while most entries below pin only the property. Every Grade1 entry
		// in this constructor, string or ErrorCode, is paired with ActionMessageType.NoAction.
		addRule("img;hspace;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;-webkit-box-direction;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("frameset;rows;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;word-break;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;text-overflow;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;quotes;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;padding-right;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;min-height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;margin-right;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;hanging-punctuation;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;font-weight;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;font-variant;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;fill;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;-webkit-column-rule-width;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;-webkit-column-rule-style;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;-webkit-column-rule-color;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;-webkit-column-break-after;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;-webkit-column-break-inside;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;-webkit-border-image;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;line-height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		// These three keys pin the value as well as the property, so only the named display values
		// get this Grade1 rule; other display values such as list-item or table have their own
		// entries further down at Grade2.
		addRule("*;display;table-column", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;display;table-column-group", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;display;table-caption", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		// svg;width and svg;height overlap the open-element rules *;width (Grade2, below) and
		// *;height (Grade1, above). Which key applies to an svg element is decided by
		// CssRuleRegistry's lookup, so moving or removing either entry may change the grade
		// reported for svg sizes.
		addRule("svg;width;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("svg;height;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;stroke-width;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;stroke-miterlimit;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;stroke-linejoin;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;stroke-linecap;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;stroke;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		// Its value is inline only; inline-table is registered separately at Grade2, so changing
		// this entry does not change that key.
		addRule("*;display;inline", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		// align is registered per element with different grades: p here at Grade1, div at Grade2
		// and img at Grade3. There is no *;align key, so another element that needs an align rule
		// must get its own entry.
		addRule("p;align;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;font-size;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule("*;box-sizing;*", Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		// Entries from here through caption-side are all Grade2, and each of them is paired with
		// ActionMessageType.FixInProgress.
		addRule("*;-webkit-shape-outside;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;text-indent;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;padding-top;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;padding-bottom;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;background-color;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;zoom;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		// *;width is Grade2 while *;height above is Grade1, so the two size properties are graded
		// differently here; the svg-specific keys above give both sizes Grade1.
		addRule("*;width;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;box-shadow;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;-webkit-box-shadow;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;-webkit-appearance;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;padding-left;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;margin-bottom;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;margin-top;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;-webkit-box-pack;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;-webkit-box-orient;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;-webkit-writing-mode;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		// div;align sits between the Grade1 p;align and the Grade3 img;align, so the grade for
		// align depends entirely on which element part the key names.
		addRule("div;align;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;margin-left;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;display;list-item", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;display;run-in", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;font-style;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;display;-webkit-box", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;vertical-align;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;display;table-row", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;display;table", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;display;inline-table", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;clip;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;caption-side;*", Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		// img;align is the only Grade3 entry in the whole constructor that keeps FixInProgress;
		// the two string keys that follow, and the Grade3 error codes below, use WithAlternate or
		// Default.
		addRule("img;align;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule("*;visibility;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		addRule("*;list-style-type;*", Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		// From here on keys are ErrorCode constants rather than strings, passing the same Grade,
		// ConversionMode and ActionMessageType arguments in the same order. This first group is
		// Grade1 with NoAction, matching the Grade1 string rules.
		addRule(ErrorCode.YJ_ADAPTER_TOO_MANY_NEWLINE_IN_TEXT, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_VALIDATOR_UNSUPPORTED_STYLE_COMBINATION, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_VALIDATOR_DATA_TABLE_BLOCK_IMAGES_YJR_DEPENDENT_PROPERTY_FOUND, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_OPTIMISER_TEXT_DECORATION_ON_EMPTY_CONTAINER, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_TEXT_ANALYSER_INVALID_CODE_POINT, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_VALIDATOR_EMPTY_CONTAINER_FOUND, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_VALIDATOR_DATA_TABLE_BLOCK_IMAGES_UNSUPPORTED_PROPERTY_FOUND, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_ADAPTER_INVALID_DISPLAY_FOR_TABLE, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);
		addRule(ErrorCode.YJ_ADAPTER_SVG_IMG_NO_WIDTH_HEIGHT, Grade.Grade1, ConversionMode.Default, ActionMessageType.NoAction);

		// Grade2 error-code rules mostly use FixInProgress, but FIRSTLETTER_UNSUPPORTED and
		// INVALID_FONT_STYLE use ActionMessageType.Default instead, so the action cannot be
		// inferred from the grade alone.
		addRule(ErrorCode.YJ_VALIDATOR_NEGATIVE_MARGIN_ON_FLOAT, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_NOT_FOUND, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		// Default here, while the neighbouring FIRSTLETTER_NOT_FOUND and FIRSTLINE codes use
		// FixInProgress; the two first-letter codes are kept as separate keys with different
		// actions.
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_UNSUPPORTED, Grade.Grade2, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLINE_UNSUPPORTED_DISPLAY_TAG, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_INVALID_FONT_STYLE, Grade.Grade2, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_NEGATIVE_MARGIN_NOT_SUPPORTED_IN_TABLE, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_VALIDATOR_FIRST_LINE_STYLE_APPLIED_TO_NON_CONTENT_CONTAINER, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGCOLOR_MARGIN, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_TEXT, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_POS_NODE, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_DROP_CAP_PARA_LINE_HEIGHT_ZERO, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGIMAGE_MARGIN, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_PSEUDO_SELECTORS, Grade.Grade2, ConversionMode.Default, ActionMessageType.FixInProgress);
		// Everything from here to the end is Grade3, with the action either
		// ActionMessageType.Default or WithAlternate. A new Grade3 code needs that choice made
		// explicitly, since nothing here derives the action from the code.
		addRule(ErrorCode.YJ_VALIDATOR_DROP_CAP_NOT_SUPPORTED_IN_TABLE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		// WithAlternate is set per code rather than per group, so it appears scattered among the
		// Default entries that follow.
		addRule(ErrorCode.YJRASTERIZER_BOX_POSITION_EMPTY, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		addRule(ErrorCode.YJ_ADAPTER_SVG_IMG_NO_COMPUTED_WIDTH_HEIGHT, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_BGIMAGE_LINEAR_GRADIENT, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		addRule(ErrorCode.YJ_ADAPTER_SVG_UNSUP_BASE64_URL, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		// The eight data-table limit codes, large, long and wide tables in both horizontal and
		// vertical forms, carry identical rule settings, Grade3 and Default, and differ only in
		// the key.
		addRule(ErrorCode.YJ_VALIDATOR_LARGE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_LARGE_DATA_TABLE_WITH_MORE_CHARACTERS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_LONG_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_WIDE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_LARGE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_LARGE_DATA_TABLE_WITH_MORE_CHARACTERS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_LONG_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_VERTICAL_WIDE_DATA_TABLE_WITH_MORE_CELLS_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_TRANSFORM_WITH_HIGH_SCALE, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		addRule(ErrorCode.YJ_ADAPTER_MATHML_KVG_CONVERSION_ERROR, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		// The five audio and video tag codes also share Grade3 and Default and differ only in the
		// key.
		addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_MISSING_SRC, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_MISSING_MEDIA, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_EPUB_REQUIRED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_AUDIO_VIDEO_TAG_NOT_SUPPORTED_KDP, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		// Whole-input failures such as an empty book or a failed parse sit in the same Grade3 and
		// Default group as the element-level codes around them.
		addRule(ErrorCode.YJ_VALIDATOR_ERROR_EMPTY_BOOK, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.EPUB_PROCESSOR_PARSING_FAILED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_ERROR_IN_HANDLING_INPUT_FILE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_TABLE_UNSUPPORTED_STRUCTURE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_BUILDING_NAV_TOC_NAVLABEL_NOT_FOUND, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_OPF_HAS_NO_OR_INVALID_SPINE_ITEMS, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		// These two crash codes differ in action: the general one gets WithAlternate and the large
		// word-document one gets Default, so they must stay separate keys.
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PHANTOMJS_CRASH, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
		addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PHANTOMJS_CRASH_LARGE_WORD_DOC, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_EXCESSIVE_INLINE_SPACE_WORD_DOC, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_MISSING_ANCHOR_NAV_URL, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_BUILDING_NAV_TOC_ANCHOR_NOT_RESOLVED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_LINK_FORMATION_FAILED_FOR_DECOMPILED_EPUB, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_BUILDING_NAV_TOC_FROM_NAV_HTML_FAILED, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_VALIDATOR_EXCESSIVE_INLINE_SPACE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		// The two ruby child-tag codes, one for an invalid combination and one for an unsupported
		// tag, share the same Grade3 and Default settings.
		addRule(ErrorCode.YJ_ADAPTER_INVALID_RUBY_CHILD_TAG_COMBINATION, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_UNSUPPORTED_RUBY_CHILD_TAG, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_ERROR_INVALID_HTML_PATH, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		// The vertical writing-mode codes split the primary mode and the CSS mode into separate
		// keys with identical settings.
		addRule(ErrorCode.YJ_ADAPTER_VERTICAL_UNSUPPORTED_PRIMARY_WRITING_MODE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_VERTICAL_UNSUPPORTED_CSS_WRITING_MODE, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJ_ADAPTER_SVG_NO_ROOT, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		addRule(ErrorCode.YJEPUBEDITINGSDK_DETECTED_LI_WITHIN_LI_IN_EPUB3_NAV, Grade.Grade3, ConversionMode.Default, ActionMessageType.Default);
		// Uses WithAlternate, unlike the Default entries just above. The constructor ends after
		// this call with no further setup, so any new rule must be added inside it to be present
		// from construction.
		addRule(ErrorCode.YJ_ADAPTER_SVG_WITH_EXTERNAL_RESOURCE, Grade.Grade3, ConversionMode.Default, ActionMessageType.WithAlternate);
	}
}
