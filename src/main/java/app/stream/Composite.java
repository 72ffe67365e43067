package app.stream;

/** The layers of a text with effects (glow, shadow, glyphs, reflection), drawn in order. */
public class Composite extends Group {
}
