package app.stream;

public class Sequence {
}
