package app.stream;

public interface ByteSourceProvider {
}
