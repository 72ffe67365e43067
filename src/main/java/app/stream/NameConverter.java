package app.stream;

public class NameConverter {
}
