// Stand-in for the maker's book library: a fragment of a book (a style, a storyline ...) and its Ion value
package com.amazon.book;

import com.amazon.y.IonValue;

public class Fragment {
    public enum Type {
        STYLE, STORYLINE, SECTION, RESOURCE, OTHER
    }

    private final Type type;
    private final String name;
    private final IonValue value;

    public Fragment(Type type, String name, IonValue value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public IonValue getValue() {
        return value;
    }
}
