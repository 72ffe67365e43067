package app.stream;

public class PageDrawing {
}
