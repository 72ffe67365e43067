package app.stream;

public class FieldStart {
}
