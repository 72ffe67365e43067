package app.stream;

public class TextFormField {
}
