package app.stream;

public interface ItemIterable {
}
