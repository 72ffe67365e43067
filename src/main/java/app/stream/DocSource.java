package app.stream;

public class DocSource {
}
