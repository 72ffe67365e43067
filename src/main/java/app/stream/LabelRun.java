package app.stream;

public class LabelRun {
}
