package app.stream;

public class ColorKeyFilter {
}
