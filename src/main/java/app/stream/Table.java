package app.stream;

import java.util.LinkedHashMap;

/** A table of values by key, kept in insertion order. */
public class Table extends LinkedHashMap<Object, Object> {
}
