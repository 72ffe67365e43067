package graphics;

/** The list helpers of {@link app.stream.Lists}. */
public class Lists extends app.stream.Lists {
}
