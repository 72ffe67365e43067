package app.stream;

/** The group of drawables of one shape. */
public class ShapeGroup extends Group {
}
