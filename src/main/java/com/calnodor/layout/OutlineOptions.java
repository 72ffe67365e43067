package com.calnodor.layout;

/**
 * The document outline that the HTML / EPUB writer builds navigation from. SaveOptions only
 * holds it; no writer reads an option from it yet.
 */
public class OutlineOptions {
}
