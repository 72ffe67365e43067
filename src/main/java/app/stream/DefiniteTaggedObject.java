package app.stream;

public class DefiniteTaggedObject {
}
