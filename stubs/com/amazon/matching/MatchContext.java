// Stand-in for the maker's matching library (not served anywhere): the context of one match,
// holding the type a value is matched against.
package com.amazon.matching;

public class MatchContext {
    private final Object type;

    public MatchContext(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }
}
