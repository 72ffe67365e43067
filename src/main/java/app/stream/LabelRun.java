package app.stream;

/** The run of a chart data label. */
public class LabelRun {
}
