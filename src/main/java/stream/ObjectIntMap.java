package stream;

/** The map of app.stream.ObjectIntMap under the name its callers use. */
public class ObjectIntMap extends app.stream.ObjectIntMap {
}
