package app.stream;

/** An element of a page drawing frame: a shape or a path. */
public interface GraphicElement {
}
