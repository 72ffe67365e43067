package com.calnodor.layout;

/**
 * The engine that builds layout structures for a document (DocumentLayout2.getLayoutEngine,
 * made once on first use). Nothing in the first commit calls the engine, so it declares no
 * operation; DefaultEngine is the one the document layout makes.
 */
interface LayoutEngine {
}
