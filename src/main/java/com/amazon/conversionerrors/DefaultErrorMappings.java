/*
 * Fills the rule set inherited from CssSupportRules with a fixed list of entries at construction
 * time, so every new instance starts with the same six rules. Each entry is keyed either by a
 * semicolon-separated pattern with * wildcards around a CSS property name or by an ErrorCode
 * constant, so addRule is reached through two overloads.
 */
package com.amazon.conversionerrors;

import com.amazon.common.ConversionEnums;
import com.amazon.error.ErrorCode;

public class DefaultErrorMappings extends CssSupportRules {

    /**
     * All six rules share the same grade (Grade3), mode (Default), action type (WithAlternate) and
     * client type (KDP); only the key differs. A rule with another grade or client needs a change
     * to those argument groups, not just a new key.
     */
    public DefaultErrorMappings() {
        // CSS properties and error codes reported with Grade3
        addRule("*;list-style-type;*", ConversionEnums.Grade.Grade3,
                ConversionEnums.ConversionMode.Default, ConversionEnums.ActionMessageType.WithAlternate,
                ConversionEnums.ClientType.KDP);
        addRule("*;visibility;*", ConversionEnums.Grade.Grade3,
                ConversionEnums.ConversionMode.Default, ConversionEnums.ActionMessageType.WithAlternate,
                ConversionEnums.ClientType.KDP);
        // From here on the keys are ErrorCode constants rather than CSS property patterns.
        addRule(ErrorCode.YJRASTERIZER_BOX_POSITION_EMPTY, ConversionEnums.Grade.Grade3,
                ConversionEnums.ConversionMode.Default, ConversionEnums.ActionMessageType.WithAlternate,
                ConversionEnums.ClientType.KDP);
        addRule(ErrorCode.YJ_ADAPTER_SVG_IMG_NO_COMPUTED_WIDTH_HEIGHT, ConversionEnums.Grade.Grade3,
                ConversionEnums.ConversionMode.Default, ConversionEnums.ActionMessageType.WithAlternate,
                ConversionEnums.ClientType.KDP);
        addRule(ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_BGIMAGE_LINEAR_GRADIENT, ConversionEnums.Grade.Grade3,
                ConversionEnums.ConversionMode.Default, ConversionEnums.ActionMessageType.WithAlternate,
                ConversionEnums.ClientType.KDP);
        addRule(ErrorCode.YJ_ADAPTER_SVG_UNSUP_BASE64_URL, ConversionEnums.Grade.Grade3,
                ConversionEnums.ConversionMode.Default, ConversionEnums.ActionMessageType.WithAlternate,
                ConversionEnums.ClientType.KDP);
    }

}
