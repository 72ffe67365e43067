package app.stream;

public class FontDescriptor {
}
