package app.stream;

public class EncapsulatedContent {
}
