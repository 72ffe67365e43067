package com.calnodor.layout;

/** Gives the placement a line element is drawn in (PageLayouter pushes its container). */
interface StyleResolver {
    ElementPlacement resolve(FormFieldNode node) throws Exception;
}
