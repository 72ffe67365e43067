package com.calnodor.layout;

/** A drawing object placed in the document: the paragraph that anchors it. */
interface Sizable {
    ElementNode getContainer();
}
