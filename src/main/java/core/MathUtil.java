package core;

/** The numeric helpers of {@link app.stream.MathUtil}. */
public class MathUtil extends app.stream.MathUtil {
}
