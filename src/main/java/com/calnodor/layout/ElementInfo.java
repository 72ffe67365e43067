package com.calnodor.layout;

/** The older interface of a markup element node (smart tag): its nesting depth. */
interface ElementInfo {
    int getDepth();
}
