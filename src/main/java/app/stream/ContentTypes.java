package app.stream;

public class ContentTypes {
}
