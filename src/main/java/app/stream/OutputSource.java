package app.stream;

public class OutputSource {
}
