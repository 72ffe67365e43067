package app.stream;

/** The fill resolved for a chart element. */
public class ResolvedFill {
}
