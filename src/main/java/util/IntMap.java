package util;

/** The map of app.stream.IntMap under the name its callers use. */
public class IntMap extends app.stream.IntMap {
}
