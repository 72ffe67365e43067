package app.stream;

public class SpanLists {
}
