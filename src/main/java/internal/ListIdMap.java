package internal;

/** List ids mapped to new list ids (see app.stream.IntIntMap). */
public class ListIdMap extends app.stream.IntIntMap {
}
