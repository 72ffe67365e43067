// Stand-in for the maker's CSS format library: builds the name of a generated style from its kind
// and a unique id, e.g. "para-12".
package com.amazon.format.css.style.name;

import java.util.Locale;

public class StyleNameBuilder {
    private StyleKind kind = StyleKind.PARA;
    private long id;

    public void setKind(StyleKind kind) {
        this.kind = kind;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return kind.name().toLowerCase(Locale.ENGLISH) + "-" + id;
    }
}
