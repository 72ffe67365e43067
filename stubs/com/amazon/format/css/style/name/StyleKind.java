// Stand-in for the maker's CSS format library: the kind of a generated style, which starts its name.
package com.amazon.format.css.style.name;

public enum StyleKind {
    PARA
}
