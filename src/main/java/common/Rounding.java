package common;

/** The rounding of {@link app.stream.Rounding}. */
public class Rounding extends app.stream.Rounding {
}
