// Stand-in for the maker's matching library (not served anywhere): the lookup a matcher may
// consult for named values.
package com.amazon.matching.lookup;

public interface Lookup {
    Object lookup(String name);
}
