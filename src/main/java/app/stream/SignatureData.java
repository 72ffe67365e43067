package app.stream;

public class SignatureData {
}
