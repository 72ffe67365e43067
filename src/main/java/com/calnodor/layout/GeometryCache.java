package com.calnodor.layout;

/**
 * The geometry a drawing object computed last. Node2 only holds it and drops it (sets it to null)
 * when the object is copied, so the copy computes its own; no caller reads it yet.
 */
final class GeometryCache {
}
