package app.stream;

public interface ItemCursor {
}
