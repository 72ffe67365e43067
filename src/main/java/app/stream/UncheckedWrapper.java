package app.stream;

public class UncheckedWrapper {
}
