package app.stream;

public class Comparisons {
}
