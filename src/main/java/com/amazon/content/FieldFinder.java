package com.amazon.content;

import com.amazon.y.IonStruct;
import com.amazon.y.IonValue;

import java.util.List;

/**
 * Finds the values of a field, at any depth of an Ion tree.
 */
public class FieldFinder {

    public void findAll(IonValue tree, String fieldName, List<IonValue> found) {
        // Stops at values that are not iterable and at values whose d() is true.
        if (!(tree instanceof Iterable) || tree.d()) {
            return;
        }
        for (Object o : (Iterable<?>) tree) {
            IonValue child = (IonValue) o;
            // Only fields of structs match. A match is also searched inside, so nested fields of
            // the same name are all added, outer first.
            if (tree instanceof IonStruct && fieldName.equals(child.r())) {
                found.add(child);
            }
            findAll(child, fieldName, found);
        }
    }
}
