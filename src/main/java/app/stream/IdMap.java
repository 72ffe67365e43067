package app.stream;

/** A map from ids to objects (see IntObjectMap). */
public class IdMap extends IntObjectMap {
}
