package app.stream;

public class TeeOutputStream {
}
