package app.stream;

/** The pattern of a pattern fill, as stored in a style. */
public class PatternData {
}
