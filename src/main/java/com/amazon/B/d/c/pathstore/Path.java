package com.amazon.B.d.c.pathstore;

/**
 * A path registered with the bundle index.
 */
public interface Path {
}
