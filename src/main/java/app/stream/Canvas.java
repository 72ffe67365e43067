package app.stream;

public class Canvas {
}
