package com.calnodor.layout;

/** What a formula is evaluated against: the field's document, bookmarks and table cells. */
interface EvalContext {
}
