package com.calnodor.layout;

/** One rule of a style sheet. Types: 1 @import, 2 @namespace, 3 @media, 4 @page, 5 style rule. */
abstract class CssRule {
    abstract int getType();
}
