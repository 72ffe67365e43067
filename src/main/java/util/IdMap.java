package util;

/** The id map of app.stream.IdMap under the name its callers use. */
public class IdMap extends app.stream.IdMap {
}
