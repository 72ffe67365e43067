package app.stream;

/** A growable list of ints (see IntList). */
public class IntVector extends IntList {
}
