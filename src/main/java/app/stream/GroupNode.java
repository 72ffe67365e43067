package app.stream;

/** A node of the drawing tree that groups other drawables. */
public class GroupNode extends Container {
}
