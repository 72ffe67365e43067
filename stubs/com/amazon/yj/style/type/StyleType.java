// Stand-in for the maker's style library: the kinds of styles a derived style is made for.
package com.amazon.yj.style.type;

public enum StyleType {
    PARA
}
