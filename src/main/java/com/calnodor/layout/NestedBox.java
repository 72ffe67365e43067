package com.calnodor.layout;

/**
 * A line box that holds a nested layout of its own; ShapeConverter tags its drawn group 8.
 * No box of this kind is made yet (nothing in the layout builds one), so the tag is never set.
 */
abstract class NestedBox extends LayoutBox {
}
