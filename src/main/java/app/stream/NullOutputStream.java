package app.stream;

public class NullOutputStream {
}
