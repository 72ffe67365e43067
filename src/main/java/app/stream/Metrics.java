package app.stream;

public class Metrics {
}
