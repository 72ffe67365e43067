package shared;

/** The packed sizes of {@link app.stream.Sizes}, and sizes of two ints in layout units (width low, height high). */
public class Sizes extends app.stream.Sizes {
    public static long pack(int width, int height) {
        // Packed by Units.pack, so read it back with the same codec.
        return app.stream.Units.pack(width, height);
    }
}
