package app.stream;

public class IndefiniteTaggedObject {
}
