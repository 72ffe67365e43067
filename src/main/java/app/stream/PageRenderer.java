package app.stream;

public class PageRenderer {
}
