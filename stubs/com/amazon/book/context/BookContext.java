// Stand-in for the maker's book library: the fragments of a book by type and name, and the
// rendering of its table fragments to an output.
package com.amazon.book.context;

import com.amazon.book.Fragment;
import com.amazon.content.TableOutput;
import com.amazon.y.IonStruct;
import com.amazon.y.IonSymbol;

import java.util.LinkedHashMap;
import java.util.Map;

public class BookContext {

    /** The fragments of the book. */
    public static class Fragments {
        private final Map<String, Fragment> byKey = new LinkedHashMap<>();

        public void add(Fragment fragment) {
            byKey.put(fragment.getType() + "/" + fragment.getName(), fragment);
        }

        public Fragment get(Fragment.Type type, String name) {
            return byKey.get(type + "/" + name);
        }

        public Iterable<Fragment> all() {
            return byKey.values();
        }
    }

    private final Fragments fragments = new Fragments();

    public Fragments getFragments() {
        return fragments;
    }

    /** Hands every struct fragment whose type is "table" to the output. */
    public void render(TableOutput output) {
        for (Fragment f : fragments.all()) {
            if (f.getValue() instanceof IonStruct) {
                IonStruct s = (IonStruct) f.getValue();
                if (s.b("type") instanceof IonSymbol && "table".equals(((IonSymbol) s.b("type")).a())) {
                    output.table(s);
                }
            }
        }
    }
}
