package app.stream;

public class EncodedInput {
}
