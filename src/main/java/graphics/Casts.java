package graphics;

/** The cast helpers of {@link app.stream.Casts}. */
public class Casts extends app.stream.Casts {
}
