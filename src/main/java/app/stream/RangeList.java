package app.stream;

import java.util.ArrayList;

/** A list of line positions, kept by line layout. */
public class RangeList extends ArrayList<Object> {
}
