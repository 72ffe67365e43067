package app.stream;

public class DocumentStore {
}
