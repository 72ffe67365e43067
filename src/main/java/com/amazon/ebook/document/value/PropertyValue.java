package com.amazon.ebook.document.value;

/**
 * A property value of the book, under the name the adapter's layouts use; every value of the
 * book ({@link com.amazon.document.value.Value}) is one.
 */
public interface PropertyValue extends com.amazon.ebook.model.value.PropertyValue {
}
