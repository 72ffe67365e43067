package com.amazon.yjhtmlmapper.exception;

/**
 * Reasons a style map entry or a style value could not be mapped.
 */
public enum MappingErrorCode {
    /**
     * The constant's name starts the message of StyleMapPropertyException.
     */
    INVALID_PROPERTY,
    INVALID_PROPERTY_VALUE,
    INVALID_NUMERIC_VALUE,
    UNSUPPORTED_PROPERTY_VALUE,
    NO_MAPPING_FOR_VALID_STYLE,
    INTERNAL_TOOL_ERROR
}
