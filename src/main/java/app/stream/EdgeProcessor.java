package app.stream;

public class EdgeProcessor {
}
