package app.stream;

public class StorageSource {
}
