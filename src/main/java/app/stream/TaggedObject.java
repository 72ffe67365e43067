package app.stream;

public class TaggedObject {
}
