package app.stream;

public class ToggleField {
}
