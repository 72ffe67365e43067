package app.stream;

import java.util.HashMap;

/** A cache of values by key. */
public class ValueMap extends HashMap<Object, Object> {
}
