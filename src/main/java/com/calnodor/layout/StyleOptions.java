package com.calnodor.layout;

/** How the HTML writer places the document's CSS. SaveOptions only holds it; no writer reads an option from it yet. */
public class StyleOptions {
}
