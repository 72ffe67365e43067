package shared;

/** The packed sizes of {@link app.stream.Sizes}. */
public class Sizes extends app.stream.Sizes {
}
