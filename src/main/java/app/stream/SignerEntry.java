package app.stream;

public class SignerEntry {
}
