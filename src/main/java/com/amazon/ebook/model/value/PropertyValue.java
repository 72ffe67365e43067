package com.amazon.ebook.model.value;

import com.amazon.document.value.PropertyValue2;

/**
 * A property value of the book's metadata; the same values as {@link PropertyValue2}.
 */
public interface PropertyValue extends PropertyValue2 {
}
