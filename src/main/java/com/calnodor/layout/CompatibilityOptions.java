package com.calnodor.layout;

/** The compatibility options read with a document and written back with it. */
class CompatibilityOptions {
}
