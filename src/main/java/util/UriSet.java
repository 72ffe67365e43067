/*
 * Records visited URI strings in a hash set. Because add returns false for a URI already present,
 * a caller can test and record in one call.
 */
package util;

import java.util.HashSet;

/** A set of URIs already visited. */
public class UriSet {
    private final HashSet<String> uris = new HashSet<>();

    private UriSet() {
    }

    public static UriSet create() {
        return new UriSet();
    }

    public boolean contains(String uri) {
        return uris.contains(uri);
    }

    public boolean add(String uri) {
        return uris.add(uri);
    }
}
