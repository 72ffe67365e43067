package app.stream;

public class Painter {
}
