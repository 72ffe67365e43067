package app.stream;

public class Settings {
}
