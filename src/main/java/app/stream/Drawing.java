package app.stream;

public class Drawing {
}
