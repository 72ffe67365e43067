package shared;

/** The packed int points of {@link app.stream.Points}. */
public class Points extends app.stream.Points {
}
