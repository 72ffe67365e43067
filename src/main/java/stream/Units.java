package stream;

/** The packed int pairs of {@link app.stream.Units}. */
public class Units extends app.stream.Units {
}
