package com.amazon.ionize;

import java.util.List;

import com.amazon.y.J;
import com.amazon.y.m;

/**
 * Gathers every field of a name anywhere inside an Ion value.
 */
final class FieldCollector {
    /**
     * Values that are not an m add nothing. A matching child is added before anything found inside
     * it.
     */
    void collect(J value, String fieldName, List<J> out) {
        if (!(value instanceof m)) {
            return;
        }
        for (J child : (m) value) {
            if (fieldName.equals(child.r())) {
                out.add(child);
            }
            // The search also goes below a match, so nested fields of the same name are collected
            // too.
            collect(child, fieldName, out);
        }
    }
}
