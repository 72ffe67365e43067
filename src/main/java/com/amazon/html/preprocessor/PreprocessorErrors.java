/*
 * Translates integer failure codes into ErrorCode values through a lookup table filled once in a
 * static initializer, so the mapping is complete before any call to getFailure. Several ranges
 * share one error code. Codes with no entry, such as 13, 20 and 121 to 129, fall back to the
 * unknown failure code. getFailure then reads the shared logger's metadata: a crash or unknown
 * result becomes the large Word document crash code when the input file type is DOC or DOCX.
 */
package com.amazon.html.preprocessor;

import com.amazon.error.ErrorCode;
import com.amazon.logging.InputFileType;
import com.amazon.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps preprocessor exit codes to error codes.
 *
 */

public class PreprocessorErrors {

    /**
     * Keyed by failure code, with one ErrorCode per key. A later put for the same key replaces the
     * earlier one, so the order of the puts below would decide the result wherever entries
     * overlap; as written, none overlap.
     */
    private static final Map<Integer, ErrorCode> failureByCode = new HashMap<Integer, ErrorCode>();

    static {
        // 1-19 failures.
        failureByCode.put(1, ErrorCode.YJ_ADAPTER_PREPROCESSER_HTML_LOAD_FAILURE);
        failureByCode.put(2, ErrorCode.YJ_ADAPTER_PREPROCESSER_INJECTION_FAILURE);
        failureByCode.put(3, ErrorCode.YJ_ADAPTER_PREPROCESSER_JAVASCRIPT_FAILURE);
        failureByCode.put(4, ErrorCode.YJ_ADAPTER_PREPROCESSER_INTERNAL_FAILURE);
        failureByCode.put(5, ErrorCode.YJ_ADAPTER_PREPROCESSER_INVALID_ARGUMENTS);
        failureByCode.put(6, ErrorCode.YJ_ADAPTER_PREPROCESSER_DOCUMENT_INVALID);
        failureByCode.put(7, ErrorCode.YJ_ADAPTER_PREPROCESSER_INCOMPATIBLE_PHANTOMJS);
        failureByCode.put(8, ErrorCode.YJ_ADAPTER_PREPROCESSER_MEDIA_QUERY_USED_FOR_NON_FIXED_LAYOUT);
        failureByCode.put(9, ErrorCode.YJ_ADAPTER_PREPROCESSER_FAILURE_FROM_SIMULATOR);
        failureByCode.put(10, ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_PSEUDO_SELECTORS);
        failureByCode.put(11, ErrorCode.YJ_ADAPTER_PREPROCESSER_MEDIA_QUERY_USED_FOR_FIXED_LAYOUT);
        failureByCode.put(12, ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_VALUE_FROM_TOP_DOWN_TRANSFORMER);
        failureByCode.put(14, ErrorCode.YJ_ADAPTER_PREPROCESSER_FONT_SIZE_ZERO);
        failureByCode.put(15, ErrorCode.YJ_ADAPTER_PREPROCESSER_PREPROCESS_TRANSFORMER_FAILED);
        failureByCode.put(16, ErrorCode.YJ_ADAPTER_PREPROCESSER_BOX_POSITION_CALCULATION_FAILURE);
        failureByCode.put(17, ErrorCode.YJ_ADAPTER_PREPROCESSER_OBJECT_NOT_INITIALIZED);
        failureByCode.put(18, ErrorCode.YJ_ADAPTER_PREPROCESSER_VALIDATOR_FAILURE);
        failureByCode.put(19, ErrorCode.YJ_ADAPTER_PREPROCESSER_INVALID_PROPERTY_VALUE);
        // 21-24 failures.
        for (int code = 21; code <= 24; code++) {
            // Codes 21, 22, 23 and 24 all map to the same float-and-clear code, so they cannot be
            // told apart after conversion.
            failureByCode.put(code, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_FLOAT_AND_CLEAR);
        }
        failureByCode.put(25, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_MIN_HEIGHT_POS_ABS_HEIGHT);
        failureByCode.put(26, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_BOX_SIZING_INLINE);
        // 27-31 failures.
        for (int code = 27; code <= 31; code++) {
            failureByCode.put(code, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_WEBKIT_TRANSFORM);
        }
        failureByCode.put(32, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_BGIMAGE_LINEAR_GRADIENT);
        // 33-34 failures.
        for (int code = 33; code <= 34; code++) {
            failureByCode.put(code, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGCOLOR_MARGIN);
        }
        // 35-36 failures.
        for (int code = 35; code <= 36; code++) {
            failureByCode.put(code, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_INLINE_BGIMAGE_MARGIN);
        }
        // 37-120 failures.
        for (int code = 37; code <= 120; code++) {
            // Covers 84 codes, 37 through 120 inclusive. Codes 121 to 129 stay unmapped and
            // resolve to the unknown failure.
            failureByCode.put(code, ErrorCode.YJ_ADAPTER_PREPROCESSER_PATTERN_DETECTION_FAILURE);
        }
        // 130-142 failures.
        failureByCode.put(130, ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_COUNTER_TYPE_WITH_INLINE_BLOCK);
        failureByCode.put(131, ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_CONTENT_BEFORE_LI);
        failureByCode.put(132, ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLINE_UNSUPPORTED_DISPLAY_TAG);
        failureByCode.put(133, ErrorCode.YJ_ADAPTER_PREPROCESSER_INLINECHILD_UNSUPPORTED_DISPLAY_TAG);
        failureByCode.put(134, ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_UNSUPPORTED);
        failureByCode.put(135, ErrorCode.YJ_ADAPTER_PREPROCESSER_FIRSTLETTER_NOT_FOUND);
        failureByCode.put(136, ErrorCode.YJ_ADAPTER_PREPROCESSER_EMPTY_TAG_AFTER_FLOAT_UNSUPPORTED);
        failureByCode.put(137, ErrorCode.YJ_ADAPTER_PREPROCESSER_DROP_CAP_PARA_LINE_HEIGHT_ZERO);
        failureByCode.put(138, ErrorCode.YJ_ADAPTER_PREPROCESSER_MATHML_UNSUPPORTED_TAG);
        failureByCode.put(139, ErrorCode.YJ_ADAPTER_PREPROCESSER_PHANTOMJS_CRASH);
        failureByCode.put(140, ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_QUERY_SELECTOR);
        // This entry maps to the same unsupported pseudo selector code as 10, so codes 10 and 141
        // give identical results.
        failureByCode.put(141, ErrorCode.YJ_ADAPTER_PREPROCESSER_UNSUPPORTED_PSEUDO_SELECTORS);
        failureByCode.put(142, ErrorCode.YJ_ADAPTER_PREPROCESSER_PRESENTATION_MATHML_NOT_FOUND);
    }

    /**
     * Convert the given failure code to an error code. If the code is not known, return the unknown failure error
     * code. Crashes and unknown failures on Word documents are reported as large Word document crashes.
     * 
     * @param failureCode
     *            The failure code to be converted.
     * @return The error code, or YJ_ADAPTER_PREPROCESSER_UNKNOWN_FAILURE if the given code is not known.
     */
    public static ErrorCode getFailure(int failureCode) {
        // The int is autoboxed to an Integer key, and a miss returns null instead of throwing.
        ErrorCode errorCode = failureByCode.get(failureCode);

        if (errorCode == null) {
            // Every unmapped value ends up here, including 0, negatives, 13 and 20.
            errorCode = ErrorCode.YJ_ADAPTER_PREPROCESSER_UNKNOWN_FAILURE;
        }

        // Only the crash code (from 139) and the unknown fallback can receive the Word override.
        // For example, getFailure(50) returns the pattern detection failure whatever the input
        // type.
        if ((errorCode == ErrorCode.YJ_ADAPTER_PREPROCESSER_PHANTOMJS_CRASH)
                || (errorCode == ErrorCode.YJ_ADAPTER_PREPROCESSER_UNKNOWN_FAILURE)) {
            // Verify the inputFileType
            InputFileType inputType = LoggerFactory.getLogger().getMetadata().getInputFileType();
            // The null check keeps a missing input type from throwing. Any type other than DOC or
            // DOCX leaves the code unchanged.
            if ((inputType != null) && (inputType.equals(InputFileType.DOC) || (inputType.equals(InputFileType.DOCX)))) {
                // Example: getFailure(139) with a DOCX input and getFailure(13) with a DOC input
                // both yield this code.
                errorCode = ErrorCode.YJ_ADAPTER_PREPROCESSER_PHANTOMJS_CRASH_LARGE_WORD_DOC;
            }
        }
        // Never null, because every path assigns a non-null enum constant.
        return errorCode;
    }
}
