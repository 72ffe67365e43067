package app.stream;

public class DefiniteSequence {
}
