/*
 * Names the types a property value can have, from plain booleans and numbers to lists, references
 * and conditions.
 */
package com.amazon.B.d.e.node2;

/**
 * Types of property values.
 */
public enum ValueType {

    VALUE_TYPE_BOOL,

    VALUE_TYPE_INT,

    VALUE_TYPE_DECIMAL,

    VALUE_TYPE_STRING,

    VALUE_TYPE_MEASURE,

    VALUE_TYPE_LIST,

    VALUE_TYPE_COMPOSITE,

    VALUE_TYPE_REFERENCE,

    VALUE_TYPE_BINARY,

    VALUE_TYPE_PATH,

    VALUE_TYPE_CONDITION
}
